/*
 * Stand-in for the payment client's native engine (libcps-engine), which can't be had here: a
 * plain JNI library that lets the Java side of com.melnerio.android.cpclient run. It implements
 * only the native methods the Java side calls: creation, initialisation (a first one needs the
 * network, as the Java side reports it) and start (state READY),
 * the client id, secure data kept per tag in a file under the data directory the Java side hands
 * it (read at creation, written on each change), the card list and default card, push id change,
 * and a payment transaction that answers the terminal's APDUs (and the app's own remote payment,
 * through the card's girocard application) from the card's data and reports its end through the
 * Java callbacks. Provisioning needs the issuer's server, so cards (a Mastercard
 * profile unless "paymentScheme" names a PaymentScheme, card-like CVM unless "cvmMode" names a
 * CvmMode, "tokenizedPan" and "cardExpiry" YYMMDD for its record) and their key tokens come in
 * through the client's test hooks (CPClientTester.addPaymentCard / addPaymentUseKeys: "cardId",
 * "count", "cvmMode"); a card the engine did not hold yet is reported as CARD_ADDED. The amount,
 * currency, date and time of a transaction are the terminal's PDOL data at GET PROCESSING OPTIONS
 * (the layout that the FCI asks for, see hsItrgO); a completed payment is kept among its card's
 * transactions (CPPaymentCard.getPaymentTransactions). At GET PROCESSING OPTIONS the engine asks the
 * app to authorize the transaction; a card whose CVM is the device's (CDCVM) without the user's
 * verification on the phone, or the app's SECOND_TAP_REQUIRED, answers the terminal 6986 (see the
 * phone, tap again), suspends the transaction for the second tap and reports CDCVM_IS_REQUIRED; the
 * next tap resumes it. A verification counts for the one transaction it is given for. A READ
 * RECORD before the GET PROCESSING OPTIONS fails the transaction (INCORRECT_POS_APDU, 6985). A push
 * notification {"command":"delete","cardId":...} (what the client's server sends once the issuer
 * ended the card) removes the card and reports CARD_DELETED.
 * Numbers that index Java enums follow their declaration order (CPError, ClientState,
 * PaymentTransactionEvent, TransactionState).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define ERROR_NONE 0
#define ERROR_NO_NETWORK 7
#define STATE_NOT_INITIALIZED 0
#define STATE_INITIALIZED 2
#define STATE_READY 3
#define EVENT_TRANSACTION_COMPLETED_SUCCESS 2
#define EVENT_TRANSACTION_SUSPENDED_CDCVM_IS_REQUIRED 5
#define EVENT_CARD_ADDED 0
#define EVENT_CARD_DELETED 2
#define TX_STARTED 0
#define TX_COMPLETED_SUCCESS 1
#define TX_COMPLETED_FAILURE 2
#define ERROR_PAYMENT_TRANSACTION_FAILED_INCORRECT_POS_APDU 36
#define TX_SUSPENDED_DOUBLE_TAP 4
#define AUTH_NOT_AUTHENTICATED 0
#define AUTHORIZED 0
#define SECOND_TAP_REQUIRED 1

typedef struct { char *tag; unsigned char *data; int len; } record_t;

static record_t *records; static int nrecords;
static char storePath[1024];
static jobject callback;            /* NativeClientBridge.CallBack */
static int clientState = STATE_NOT_INITIALIZED;
static int authState;
static int networkUp = 1;           /* the device's connectivity, as the Java side reports it */
static int txCounter, txState = -1, txReads, txAuth, txGpo, txGiro;
static char txId[64], txCard[256];
static long long txAmount;          /* the terminal's data at GET PROCESSING OPTIONS (PDOL) */
static int txCurrency;
static char txDate[13];

/* ---- secure data store: one "tag<TAB>hex" line per record ---- */
static record_t *find(const char *tag) {
    for (int i = 0; i < nrecords; i++) if (strcmp(records[i].tag, tag) == 0) return &records[i];
    return NULL;
}
static void save(void) {
    FILE *f = fopen(storePath, "w");
    if (!f) return;
    for (int i = 0; i < nrecords; i++) {
        fprintf(f, "%s\t", records[i].tag);
        for (int j = 0; j < records[i].len; j++) fprintf(f, "%02x", records[i].data[j]);
        fputc('\n', f);
    }
    fclose(f);
}
static void set(const char *tag, const unsigned char *data, int len) {
    record_t *r = find(tag);
    if (!r) {
        records = realloc(records, sizeof(record_t) * (nrecords + 1));
        r = &records[nrecords++];
        r->tag = strdup(tag); r->data = NULL;
    }
    free(r->data);
    r->data = malloc(len > 0 ? len : 1); memcpy(r->data, data, len); r->len = len;
}
static void put(const char *tag, const unsigned char *data, int len) { set(tag, data, len); save(); }
static int del(const char *tag) {
    for (int i = 0; i < nrecords; i++) if (strcmp(records[i].tag, tag) == 0) {
        free(records[i].tag); free(records[i].data);
        records[i] = records[--nrecords];
        save();
        return 1;
    }
    return 0;
}
static void load(void) {
    FILE *f = fopen(storePath, "r");
    char line[65536];
    if (!f) return;
    while (fgets(line, sizeof line, f)) {
        char *tab = strchr(line, '\t');
        if (!tab) continue;
        *tab = 0;
        char *hex = tab + 1; int n = (int)strcspn(hex, "\n") / 2;
        unsigned char *buf = malloc(n > 0 ? n : 1);
        for (int i = 0; i < n; i++) sscanf(hex + 2 * i, "%2hhx", &buf[i]);
        set(line, buf, n);                /* only into memory: the file is still being read */
        free(buf);
    }
    fclose(f);
}
static const char *getText(const char *tag, char *out, int max) {
    record_t *r = find(tag);
    int n = r ? (r->len < max - 1 ? r->len : max - 1) : 0;
    if (r) memcpy(out, r->data, n);
    out[n] = 0;
    return out;
}
static void putText(const char *tag, const char *text) { put(tag, (const unsigned char *)text, (int)strlen(text)); }

/* ---- JNI helpers ---- */
static char *cstr(JNIEnv *env, jstring s) {
    if (!s) return strdup("");
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return r;
}
static void callVoid(JNIEnv *env, const char *name, const char *sig, ...) {
    if (!callback) return;
    jclass cls = (*env)->GetObjectClass(env, callback);
    jmethodID m = (*env)->GetMethodID(env, cls, name, sig);
    if (!m) return;
    va_list ap; va_start(ap, sig);
    (*env)->CallVoidMethodV(env, callback, m, ap);
    va_end(ap);
}

#define NCB(ret, name) JNIEXPORT ret JNICALL Java_com_melnerio_android_cpclient_NativeClientBridge_##name

NCB(jint, A1OLEhL)(JNIEnv *env, jclass c) { return 0; }

/* create: callback object, data directory, device info JSON -> engine handle */
NCB(jlong, UcgVZMO)(JNIEnv *env, jobject self, jobject cb, jstring dataDir, jstring deviceInfo) {
    char *dir = cstr(env, dataDir);
    snprintf(storePath, sizeof storePath, "%s/cps-engine.dat", dir);
    free(dir);
    if (callback) (*env)->DeleteGlobalRef(env, callback);
    callback = (*env)->NewGlobalRef(env, cb);
    nrecords = 0;
    load();
    if (!find("#clientId")) {
        char id[40]; FILE *r = fopen("/dev/urandom", "rb"); unsigned char b[16] = {0};
        if (r) { fread(b, 1, 16, r); fclose(r); }
        for (int i = 0; i < 16; i++) sprintf(id + 2 * i, "%02x", b[i]);
        putText("#clientId", id);
    }
    clientState = find("#started") ? STATE_INITIALIZED : STATE_NOT_INITIALIZED;
    char b[16]; txCounter = atoi(getText("#txCounter", b, sizeof b));   /* ids stay unique across restarts */
    return 1;
}
NCB(jint, XvYLXFb)(JNIEnv *env, jobject self) { return ERROR_NONE; }          /* creation status */
NCB(jstring, dWw6OKH)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, ""); } /* last error text */
/* initialize: reports its end to the initialize listener; a first initialization registers the
   client with its server, so it needs the network */
NCB(void, gipJC0L)(JNIEnv *env, jobject self) {
    if (!find("#started") && !networkUp) {
        callVoid(env, "notifyInitializeCompleted", "(ILjava/lang/String;)V", ERROR_NO_NETWORK, (*env)->NewStringUTF(env, ""));
        return;
    }
    if (clientState < STATE_INITIALIZED) clientState = STATE_INITIALIZED;
    putText("#started", "1");
    callVoid(env, "notifyInitializeCompleted", "(ILjava/lang/String;)V", ERROR_NONE, (*env)->NewStringUTF(env, ""));
}
NCB(jint, DCvLrRd)(JNIEnv *env, jobject self) { clientState = STATE_READY; return ERROR_NONE; } /* start */
NCB(jint, ILdyEVs)(JNIEnv *env, jobject self) { return clientState; }
NCB(jboolean, Rke6Bm7)(JNIEnv *env, jobject self) { return clientState >= STATE_INITIALIZED; }
NCB(jstring, jALbAMJ)(JNIEnv *env, jobject self) { char b[64]; return (*env)->NewStringUTF(env, getText("#clientId", b, sizeof b)); }
NCB(jstring, uNmDGuj)(JNIEnv *env, jobject self) { char b[1024]; return (*env)->NewStringUTF(env, getText("#registrationUrl", b, sizeof b)); }
NCB(void, eiHmswp)(JNIEnv *env, jobject self, jstring url) { char *u = cstr(env, url); putText("#registrationUrl", u); free(u); }
NCB(void, TqrQ8BX)(JNIEnv *env, jobject self, jbyteArray code) {
    jsize n = code ? (*env)->GetArrayLength(env, code) : 0; jbyte *b = n ? (*env)->GetByteArrayElements(env, code, NULL) : NULL;
    put("#registrationCode", (unsigned char *)b, n);
    if (b) (*env)->ReleaseByteArrayElements(env, code, b, JNI_ABORT);
}
NCB(jstring, PJ4QoYk)(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "{\"clientVersion\":\"2.5.3\",\"deviceInfo\":{\"rooted\":false}}");
}
/* push id changed: fetch the new id from the app and keep it */
NCB(void, ZTGOdU1)(JNIEnv *env, jobject self) {
    if (!callback) return;
    jclass cls = (*env)->GetObjectClass(env, callback);
    jmethodID m = (*env)->GetMethodID(env, cls, "getPushRegistrationId", "()Ljava/lang/String;");
    jstring id = (jstring)(*env)->CallObjectMethod(env, callback, m);
    char *c = cstr(env, id); putText("#pushId", c); free(c);
}
NCB(jstring, yjxWuFD)(JNIEnv *env, jobject self) { char b[256]; return (*env)->NewStringUTF(env, getText("#defaultCard", b, sizeof b)); }
NCB(jboolean, NgzLirw)(JNIEnv *env, jobject self, jstring id) { char *c = cstr(env, id); putText("#defaultCard", c); free(c); return JNI_TRUE; }
NCB(jint, GCEq67k)(JNIEnv *env, jobject self) { return 0; }
NCB(void, dMPhwHU)(JNIEnv *env, jobject self) { }
NCB(void, NZ1GYmC)(JNIEnv *env, jobject self) { }
NCB(void, sBrDO1q)(JNIEnv *env, jobject self, jboolean on) { }
NCB(void, ZfLaLFl)(JNIEnv *env, jobject self, jboolean connected) { networkUp = connected; }
NCB(jint, XVbDQbh)(JNIEnv *env, jobject self) { return authState; }
NCB(jint, Rq4VQWL)(JNIEnv *env, jobject self, jint state) { authState = state; return ERROR_NONE; }
/* push notification: its content stands for what the client's server has for it; a "delete" of
   a card it holds removes the card with its data and reports CARD_DELETED */
static void jsonField(const char *json, const char *key, char *out, int max);
NCB(jint, r4AAhie)(JNIEnv *env, jobject self, jbyteArray data) {
    jsize n = data ? (*env)->GetArrayLength(env, data) : 0;
    char *j = calloc(n + 1, 1), command[32], id[256], cards[8192], line[260], tag[300];
    if (n) (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *)j);
    jsonField(j, "command", command, sizeof command); jsonField(j, "cardId", id, sizeof id); free(j);
    cards[0] = '\n'; getText("#cards", cards + 1, sizeof cards - 1);
    snprintf(line, sizeof line, "\n%s\n", id);
    char *at = *id && strcmp(command, "delete") == 0 ? strstr(cards, line) : NULL;
    if (at) {
        memmove(at + 1, at + strlen(line), strlen(at + strlen(line)) + 1);
        putText("#cards", cards + 1);
        snprintf(tag, sizeof tag, "#keys:%s", id); del(tag);
        snprintf(tag, sizeof tag, "#pan:%s", id); del(tag);
        callVoid(env, "notifyPaymentCardEvent", "(ILjava/lang/String;ILjava/lang/String;)V",
                 EVENT_CARD_DELETED, (*env)->NewStringUTF(env, id), -1, (*env)->NewStringUTF(env, ""));
    }
    return ERROR_NONE;
}
/* close; true also resets the client to its initial state */
NCB(void, BJ4TALm)(JNIEnv *env, jobject self, jboolean reset) {
    if (reset) { while (nrecords) del(records[0].tag); remove(storePath); clientState = STATE_NOT_INITIALIZED; }
}
/* secure data: store / retrieve / remove per tag */
NCB(jboolean, Vs39NwF)(JNIEnv *env, jobject self, jstring tag, jbyteArray data, jstring salt) {
    char *t = cstr(env, tag);
    jsize n = data ? (*env)->GetArrayLength(env, data) : 0; jbyte *b = n ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    put(t, (unsigned char *)b, n);
    if (b) (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    free(t);
    return JNI_TRUE;
}
NCB(jbyteArray, LTpVFac)(JNIEnv *env, jobject self, jstring tag, jstring salt) {
    char *t = cstr(env, tag); record_t *r = find(t); free(t);
    if (!r) return NULL; /* nothing stored under the tag */
    jbyteArray a = (*env)->NewByteArray(env, r->len);
    if (r->len) (*env)->SetByteArrayRegion(env, a, 0, r->len, (jbyte *)r->data);
    return a;
}
NCB(jboolean, lpKJbs8)(JNIEnv *env, jobject self, jstring tag) { char *t = cstr(env, tag); int ok = del(t); free(t); return ok; }
/* payment card ids: the "#cards" record, one id per line (written by provisioning) */
NCB(jobjectArray, GtrhKuE)(JNIEnv *env, jclass c, jboolean details) {
    char buf[8192], *save = NULL; char *ids[256]; int n = 0;
    getText("#cards", buf, sizeof buf);
    for (char *p = strtok_r(buf, "\n", &save); p && n < 256; p = strtok_r(NULL, "\n", &save)) ids[n++] = p;
    jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, a, i, (*env)->NewStringUTF(env, ids[i]));
    return a;
}

/* ---- payment transaction ---- */
JNIEXPORT jstring JNICALL Java_com_melnerio_android_cpclient_CardNativeBridge_wFu4b0z(JNIEnv *env, jclass c, jstring card, jint mode) {
    char *id = cstr(env, card);
    snprintf(txCard, sizeof txCard, "%s", id); free(id);
    snprintf(txId, sizeof txId, "tx%d", ++txCounter);
    char n[16]; snprintf(n, sizeof n, "%d", txCounter); putText("#txCounter", n);
    txState = TX_STARTED; txReads = 0; txAuth = authState; txGpo = 0; txGiro = 0;
    txAmount = 0; txCurrency = 0; txDate[0] = 0;
    return (*env)->NewStringUTF(env, txId);
}
#define TNB(ret, name) JNIEXPORT ret JNICALL Java_com_melnerio_android_cpclient_TransactionNativeBridge_##name
TNB(jint, ILdyEVs)(JNIEnv *env, jclass c, jstring id) { return txState < 0 ? TX_STARTED : txState; }
TNB(jint, XVbDQbh)(JNIEnv *env, jclass c, jstring id) { return txAuth; }   /* the user's verification the transaction has */
TNB(jboolean, eZCkkDN)(JNIEnv *env, jclass c, jstring id) { return txAuth != AUTH_NOT_AUTHENTICATED; }
static int cardCvm(const char *card);
static int isCdcvm(int cvm) { return cvm == 2 || cvm == 3 || cvm == 4 || cvm == 6 || cvm == 8 || cvm == 9; } /* CvmMode's ..._CDCVM */
/* the app's authorization of the transaction (CPApplicationInterface.AuthorizationResponse) */
static int authorize(JNIEnv *env, jstring id) {
    if (!callback) return AUTHORIZED;
    jclass cls = (*env)->GetObjectClass(env, callback);
    jmethodID m = (*env)->GetMethodID(env, cls, "authorizeTransaction", "(Ljava/lang/String;)I");
    return m ? (*env)->CallIntMethod(env, callback, m, id) : AUTHORIZED;
}
/* a transaction's card, amount (minor units), currency (ISO 4217 number) and date (yyMMddHHmmss):
   the running one's, or a completed one's as kept in its "#tx:<id>" record */
static void txDetails(JNIEnv *env, jstring id, char *card, long long *amount, int *currency, char *date) {
    char *t = cstr(env, id), tag[300], b[512];
    snprintf(tag, sizeof tag, "#tx:%s", t);
    *card = 0; *amount = 0; *currency = 0; *date = 0;
    if (strcmp(t, txId) != 0 && *getText(tag, b, sizeof b)) sscanf(b, "%255[^\t]\t%lld\t%d\t%12s", card, amount, currency, date);
    else { strcpy(card, txCard); *amount = txAmount; *currency = txCurrency; strcpy(date, txDate); }
    free(t);
}
TNB(jstring, ydvsLHy)(JNIEnv *env, jclass c, jstring id) {
    char card[256], date[13]; long long amount; int currency;
    txDetails(env, id, card, &amount, &currency, date);
    return (*env)->NewStringUTF(env, card);
}
TNB(jstring, m2tgSRp)(JNIEnv *env, jclass c, jstring id) { return id; }
static long long bcd(const unsigned char *b, int n) {
    long long v = 0;
    for (int i = 0; i < n; i++) v = v * 100 + (b[i] >> 4) * 10 + (b[i] & 0x0F);
    return v;
}
static int tlv(unsigned char *o, int tag, const unsigned char *v, int n) {
    int k = 0;
    if (tag > 0xFF) o[k++] = tag >> 8;
    o[k++] = tag & 0xFF; o[k++] = n; memcpy(o + k, v, n);
    return k + n;
}
static int packed(unsigned char *o, const char *hex) {               /* hex digits, an odd count padded with F */
    int n = 0, len = (int)strlen(hex);
    for (int i = 0; i < len; i += 2) {
        char pair[3] = {hex[i], i + 1 < len ? hex[i + 1] : 'F', 0};
        o[n++] = (unsigned char)strtol(pair, NULL, 16);
    }
    return n;
}
/* the card's record: its tokenized PAN (5A) and expiry (5F24, YYMMDD) as provisioning gave them */
static int cardRecord(const char *card, unsigned char *out) {
    char tag[300], pan[64], exp[16]; unsigned char in[64], v[40]; int l = 0;
    snprintf(tag, sizeof tag, "#pan:%s", card); getText(tag, pan, sizeof pan);
    snprintf(tag, sizeof tag, "#exp:%s", card); getText(tag, exp, sizeof exp);
    if (*pan) l = tlv(in, 0x5A, v, packed(v, pan));
    if (strlen(exp) == 6) l += tlv(in + l, 0x5F24, v, packed(v, exp));
    int k = tlv(out, 0x70, in, l);
    out[k++] = 0x90; out[k++] = 0x00;
    return k;
}
/* The app's own remote payment (CpTransactionHandler) selects the card's girocard application
   (an AID of the RID A0 00 00 00 59): its FCI has no PDOL, its record the card's tokenized PAN and
   expiry as provisioned ("tokenizedPan", "cardExpiry" YYMMDD) and CDOL1, and GENERATE AC answers a
   cryptogram (ARQC) over the app's CDOL1 data, the PAN and the card's transaction counter; no
   terminal payment is reported, the app's reset ends the transaction. */
static unsigned char giroOut[256];
static int giro(const char *card, const unsigned char *cmd, int n) {
    static const unsigned char thirdParty[] = {0x02,0x80,0x00,0x00}, asrpd[] = {0x00,0x01,0x05,0x01,0x00,0x00,0x00,0x00};
    static const unsigned char cdol1[] = {0x9F,0x02,0x06,0x9F,0x03,0x06,0x9F,0x1A,0x02,0x95,0x05,0x5F,0x2A,0x02,0x9A,0x03,
        0x9C,0x01,0x9F,0x37,0x04,0x9F,0x35,0x01,0x9F,0x34,0x03};
    unsigned char in[200], inner[100], v[48]; char tag[300], pan[64], exp[16], digits[80]; int k = 0, l;
    snprintf(tag, sizeof tag, "#pan:%s", card); getText(tag, pan, sizeof pan);
    snprintf(tag, sizeof tag, "#exp:%s", card); getText(tag, exp, sizeof exp);
    if (cmd[1] == 0xA4) {                                            /* SELECT: FCI with 84 and A5 { BF0C { 9F6E 9F0A } } */
        l = tlv(inner, 0x9F6E, thirdParty, sizeof thirdParty); l += tlv(inner + l, 0x9F0A, asrpd, sizeof asrpd);
        int a = tlv(v, 0xBF0C, inner, l);
        l = tlv(in, 0x84, cmd + 5, n > 5 && cmd[4] <= n - 5 ? cmd[4] : 0); l += tlv(in + l, 0xA5, v, a);
        k = tlv(giroOut, 0x6F, in, l);
    } else if (cmd[1] == 0xB2) {                                     /* READ RECORD: the card's data */
        if (!*pan || strlen(exp) != 6) return 0;
        l = tlv(in, 0x5A, v, packed(v, pan));
        l += tlv(in + l, 0x5F24, v, packed(v, exp));
        l += tlv(in + l, 0x5F34, (const unsigned char *)"\0", 1);
        l += tlv(in + l, 0x8C, cdol1, sizeof cdol1);
        snprintf(digits, sizeof digits, "%sD%.4s2010000000", pan, exp);
        l += tlv(in + l, 0x57, v, packed(v, digits));
        l += tlv(in + l, 0x9F08, (const unsigned char *)"\0\2", 2);
        l += tlv(in + l, 0x9F07, (const unsigned char *)"\xFF\0", 2);
        k = tlv(giroOut, 0x70, in, l);
    } else if (cmd[1] == 0xAE && n > 5) {                            /* GENERATE AC: ARQC over CDOL1 data, PAN and ATC */
        char count[16]; snprintf(tag, sizeof tag, "#atc:%s", card);
        int atc = atoi(getText(tag, count, sizeof count)) + 1; snprintf(count, sizeof count, "%d", atc); putText(tag, count);
        unsigned long long h = 1469598103934665603ULL;               /* FNV-1a */
        for (int i = 5; i < n; i++) h = (h ^ cmd[i]) * 1099511628211ULL;
        for (int i = 0; pan[i]; i++) h = (h ^ (unsigned char)pan[i]) * 1099511628211ULL;
        h = (h ^ atc) * 1099511628211ULL;
        for (int i = 0; i < 8; i++) v[i] = (unsigned char)(h >> (56 - 8 * i));
        unsigned char cid = 0x80, counter[2] = {(unsigned char)(atc >> 8), (unsigned char)atc};
        static const unsigned char iad[] = {0x06,0x01,0x0A,0x03,0xA0,0x00,0x00};
        l = tlv(in, 0x9F27, &cid, 1); l += tlv(in + l, 0x9F36, counter, 2); l += tlv(in + l, 0x9F26, v, 8);
        l += tlv(in + l, 0x9F10, iad, sizeof iad);
        k = tlv(giroOut, 0x77, in, l);
    } else return 0;
    giroOut[k++] = 0x90; giroOut[k++] = 0x00;
    return k;
}
/* one command APDU in, its response APDU out; the last READ RECORD ends the transaction.
   The FCI asks the terminal for its PDOL data: amount authorised (9F02, n12), transaction currency
   code (5F2A, n4), transaction date (9A, YYMMDD) and time (9F21, HHMMSS), which GET PROCESSING
   OPTIONS brings in that order in its command template (83). */
TNB(jbyteArray, hsItrgO)(JNIEnv *env, jclass c, jstring id, jbyteArray apdu) {
    static const unsigned char fci[] = {0x6F,0x1C,0x84,0x07,0xA0,0x00,0x00,0x00,0x04,0x10,0x10,0xA5,0x11,0x50,0x01,0x41,
        0x9F,0x38,0x0B,0x9F,0x02,0x06,0x5F,0x2A,0x02,0x9A,0x03,0x9F,0x21,0x03,0x90,0x00};
    static const unsigned char gpo[] = {0x77,0x0A,0x82,0x02,0x19,0x80,0x94,0x04,0x08,0x01,0x01,0x00,0x90,0x00};
    static const unsigned char nok[] = {0x6D,0x00};
    static const unsigned char seePhone[] = {0x69,0x86};          /* conditions of use not satisfied: see the phone */
    static const unsigned char notAllowed[] = {0x69,0x85};        /* conditions of use not satisfied */
    unsigned char rec[64];
    jsize n = (*env)->GetArrayLength(env, apdu); unsigned char h[262] = {0};
    (*env)->GetByteArrayRegion(env, apdu, 0, n < (jsize)sizeof h ? n : (jsize)sizeof h, (jbyte *)h);
    const unsigned char *r = nok; int len = sizeof nok, done = 0;
    int suspend = 0, fail = 0;
    if (txState == TX_SUSPENDED_DOUBLE_TAP) { txState = TX_STARTED; txAuth = authState; } /* the second tap resumes it */
    if (h[0] == 0x00 && h[1] == 0xA4) { r = fci; len = sizeof fci; txGiro = n > 9 && memcmp(h + 5, "\xA0\0\0\0\x59", 5) == 0; }
    else if (h[0] == 0x80 && h[1] == 0xA8) {
        if (n >= 21 && h[5] == 0x83 && h[6] >= 14) {                 /* the PDOL data, as the FCI asks */
            txAmount = bcd(h + 7, 6); txCurrency = (int)bcd(h + 13, 2);
            for (int i = 0; i < 6; i++) sprintf(txDate + 2 * i, "%02x", h[15 + i]);
        }
        /* the card's data goes out only for an authorized transaction; a CDCVM card needs the
           user's verification on the phone first */
        int answer = authorize(env, id);
        if (answer == SECOND_TAP_REQUIRED || (isCdcvm(cardCvm(txCard)) && txAuth == AUTH_NOT_AUTHENTICATED)) {
            r = seePhone; len = sizeof seePhone; suspend = 1;
        } else { r = gpo; len = sizeof gpo; txGpo = 1; }
    }
    else if (h[0] == 0x00 && h[1] == 0xB2 && !txGpo) { r = notAllowed; len = sizeof notAllowed; fail = 1; }
    else if (h[0] == 0x00 && h[1] == 0xB2) { r = rec; len = cardRecord(txCard, rec); done = 1; }
    if (txGiro && !suspend && !fail && h[1] != 0xA8 && (h[1] == 0xA4 || txGpo)) {
        int k = giro(txCard, h, n < (jsize)sizeof h ? n : (jsize)sizeof h);
        if (k) { r = giroOut; len = k; } else { r = nok; len = sizeof nok; }
        done = 0;
    }
    jbyteArray a = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *)r);
    if (fail && txState == TX_STARTED) {
        txState = TX_COMPLETED_FAILURE;
        callVoid(env, "notifyPaymentTransactionError", "(ILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
                 ERROR_PAYMENT_TRANSACTION_FAILED_INCORRECT_POS_APDU, (*env)->NewStringUTF(env, ""), id,
                 (*env)->NewStringUTF(env, "READ RECORD before GET PROCESSING OPTIONS"));
    }
    if (suspend && txState == TX_STARTED) {
        txState = TX_SUSPENDED_DOUBLE_TAP;
        callVoid(env, "notifyPaymentTransactionEvent", "(ILjava/lang/String;Ljava/lang/String;)V",
                 EVENT_TRANSACTION_SUSPENDED_CDCVM_IS_REQUIRED, (*env)->NewStringUTF(env, ""), id);
    }
    if (done && txState == TX_STARTED) {
        char tag[300], text[512], list[8192];
        txState = TX_COMPLETED_SUCCESS;
        authState = AUTH_NOT_AUTHENTICATED;                          /* the verification is used up */
        /* the completed payment is kept with its card's transactions */
        snprintf(tag, sizeof tag, "#tx:%s", txId);
        snprintf(text, sizeof text, "%s\t%lld\t%d\t%s", txCard, txAmount, txCurrency, txDate);
        putText(tag, text);
        snprintf(tag, sizeof tag, "#txs:%s", txCard);
        getText(tag, list, sizeof list - 80);
        strcat(list, txId); strcat(list, "\n");
        putText(tag, list);
        callVoid(env, "notifyPaymentTransactionEvent", "(ILjava/lang/String;Ljava/lang/String;)V",
                 EVENT_TRANSACTION_COMPLETED_SUCCESS, (*env)->NewStringUTF(env, ""), id);
    }
    return a;
}

/* ---- test hooks: a card and its payment use keys, kept like provisioned ones ---- */
#define SCHEME_MASTERCARD 1
#define CVM_MC_CARD_LIKE 1
#define READINESS_READY 0
#define CARD_STATE_READY 0
#define READINESS_NO_KEYTOKENS 3
#define TX_COMPLETED_ABORT 3
/* CPPaymentCard.PaymentScheme in its order */
static const char *schemes[] = {"VISA", "MASTERCARD", "AMEX", "BRATEVEX", "RUPAY", "EFTPOS", "CPACE", "NONE"};
/* CPPaymentCard.CvmMode in its order */
static const char *cvmModes[] = {"UNKNOWN", "MC_CARD_LIKE_CVM", "MC_CDCVM", "MC_CDCVM_WITH_MOBILE_PIN", "VISA_CDCVM",
    "AMEX_ISSUER_VERIFIED_MOBILE_CVM", "AMEX_CDCVM", "BRATEVEX_CARD_LIKE", "RUPAY_CDCVM", "CDCVM", "CARD_LIKE", "VISA_CARD_LIKE"};
/* a card's enum value as provisioning named it: kept as its number under "#<kind>:<card id>" */
static void putEnum(const char *kind, const char *card, const char *name, const char **names, int count) {
    char tag[300], n[8];
    for (int i = 0; *name && i < count; i++)
        if (strcmp(name, names[i]) == 0) { snprintf(tag, sizeof tag, "#%s:%s", kind, card); snprintf(n, sizeof n, "%d", i); putText(tag, n); }
}
static int getEnum(const char *kind, const char *card, int missing) {
    char tag[300], b[8];
    snprintf(tag, sizeof tag, "#%s:%s", kind, card);
    return *getText(tag, b, sizeof b) ? atoi(b) : missing;
}
static void jsonField(const char *json, const char *key, char *out, int max) {
    char pat[64]; snprintf(pat, sizeof pat, "\"%s\"", key);
    const char *p = strstr(json, pat); int n = 0;
    if (p && (p = strchr(p + strlen(pat), ':'))) {
        p += strspn(p + 1, " \"") + 1;
        while (p[n] && p[n] != '"' && p[n] != ',' && p[n] != '}' && n < max - 1) n++;
        memcpy(out, p, n);
    }
    out[n] = 0;
}
JNIEXPORT jboolean JNICALL Java_com_melnerio_android_cpclient_CPClientTester_DyGnt8Y(JNIEnv *env, jclass c, jstring json) {
    char *j = cstr(env, json), id[256], cards[8192], line[260], pan[64], tag[300], cvm[64], exp[16], scheme[32];
    jsonField(j, "cardId", id, sizeof id); jsonField(j, "tokenizedPan", pan, sizeof pan); jsonField(j, "cvmMode", cvm, sizeof cvm);
    jsonField(j, "cardExpiry", exp, sizeof exp); jsonField(j, "paymentScheme", scheme, sizeof scheme); free(j);
    if (!*id) return JNI_FALSE;
    if (*pan) { snprintf(tag, sizeof tag, "#pan:%s", id); putText(tag, pan); }
    if (*exp) { snprintf(tag, sizeof tag, "#exp:%s", id); putText(tag, exp); }
    putEnum("cvm", id, cvm, cvmModes, (int)(sizeof cvmModes / sizeof *cvmModes));
    putEnum("scheme", id, scheme, schemes, (int)(sizeof schemes / sizeof *schemes));
    cards[0] = '\n'; getText("#cards", cards + 1, sizeof cards - 1);
    snprintf(line, sizeof line, "\n%s\n", id);
    if (!strstr(cards, line)) {                                          /* one line per card id */
        strncat(cards, line + 1, sizeof cards - strlen(cards) - 1);
        putText("#cards", cards + 1);
        callVoid(env, "notifyPaymentCardEvent", "(ILjava/lang/String;ILjava/lang/String;)V",
                 EVENT_CARD_ADDED, (*env)->NewStringUTF(env, id), -1, (*env)->NewStringUTF(env, ""));
    }
    return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL Java_com_melnerio_android_cpclient_CPClientTester_SGEqYBP(JNIEnv *env, jclass c, jstring json) {
    char *j = cstr(env, json), id[256], count[16], tag[300];
    jsonField(j, "cardId", id, sizeof id); jsonField(j, "count", count, sizeof count); free(j);
    if (!*id) return JNI_FALSE;
    snprintf(tag, sizeof tag, "#keys:%s", id);
    putText(tag, *count ? count : "1");
    return JNI_TRUE;
}
#define CNB(ret, name) JNIEXPORT ret JNICALL Java_com_melnerio_android_cpclient_CardNativeBridge_##name
CNB(jint, NYzX7Xv)(JNIEnv *env, jclass c, jstring card) {                /* key tokens count */
    char *id = cstr(env, card), tag[300], b[16];
    snprintf(tag, sizeof tag, "#keys:%s", id); free(id);
    return atoi(getText(tag, b, sizeof b));
}
CNB(jint, cpC1slJ)(JNIEnv *env, jclass c, jstring card) {                /* payment readiness */
    return Java_com_melnerio_android_cpclient_CardNativeBridge_NYzX7Xv(env, c, card) > 0 ? READINESS_READY : READINESS_NO_KEYTOKENS;
}
CNB(jint, ILdyEVs)(JNIEnv *env, jclass c, jstring card) { return CARD_STATE_READY; } /* card state: a provisioned card is ready */
CNB(jstring, A8NpOQn)(JNIEnv *env, jclass c, jstring card) {            /* tokenized PAN, as provisioning gave it */
    char *id = cstr(env, card), tag[300], b[64];
    snprintf(tag, sizeof tag, "#pan:%s", id); free(id);
    return *getText(tag, b, sizeof b) ? (*env)->NewStringUTF(env, b) : NULL;
}
CNB(jint, wDb6Ros)(JNIEnv *env, jclass c, jstring card) {               /* payment scheme, as provisioning gave it */
    char *id = cstr(env, card); int scheme = getEnum("scheme", id, SCHEME_MASTERCARD); free(id); return scheme;
}
CNB(jobjectArray, T9o1Cc8)(JNIEnv *env, jclass c, jstring card) {      /* the card's completed payments, oldest first */
    char *id = cstr(env, card), tag[300], list[8192], *save = NULL, *ids[256]; int n = 0;
    snprintf(tag, sizeof tag, "#txs:%s", id); free(id);
    getText(tag, list, sizeof list);
    for (char *p = strtok_r(list, "\n", &save); p && n < 256; p = strtok_r(NULL, "\n", &save)) ids[n++] = p;
    jobjectArray a = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < n; i++) (*env)->SetObjectArrayElement(env, a, i, (*env)->NewStringUTF(env, ids[i]));
    return a;
}
static int cardCvm(const char *card) { return getEnum("cvm", card, CVM_MC_CARD_LIKE); } /* as provisioning gave it */
CNB(jint, cYn3Ep5)(JNIEnv *env, jclass c, jstring card) { char *id = cstr(env, card); int cvm = cardCvm(id); free(id); return cvm; }
TNB(void, LMaeuWH)(JNIEnv *env, jclass c, jstring id, jint reason) {  /* abort, also while waiting for the second tap */
    if (txState == TX_STARTED || txState == TX_SUSPENDED_DOUBLE_TAP) txState = TX_COMPLETED_ABORT;
}
/* the transaction's details from the terminal's PDOL data: amount in minor units, the currency's
   ISO 4217 letters (as java.util.Currency has them for its number), date and time; range UNKNOWN */
TNB(jdouble, sA1uyff)(JNIEnv *env, jclass c, jstring id) {
    char card[256], date[13]; long long amount; int currency;
    txDetails(env, id, card, &amount, &currency, date);
    return (jdouble)amount;
}
TNB(jstring, nemGAZW)(JNIEnv *env, jclass c, jstring id) {
    char card[256], date[13]; long long amount; int currency;
    txDetails(env, id, card, &amount, &currency, date);
    jclass cur = (*env)->FindClass(env, "java/util/Currency");
    jobject all = (*env)->CallStaticObjectMethod(env, cur, (*env)->GetStaticMethodID(env, cur, "getAvailableCurrencies", "()Ljava/util/Set;"));
    jobjectArray list = (*env)->CallObjectMethod(env, all, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, all), "toArray", "()[Ljava/lang/Object;"));
    jmethodID number = (*env)->GetMethodID(env, cur, "getNumericCode", "()I");
    for (jsize i = 0; currency && i < (*env)->GetArrayLength(env, list); i++) {
        jobject one = (*env)->GetObjectArrayElement(env, list, i);
        if ((*env)->CallIntMethod(env, one, number) == currency)
            return (*env)->CallObjectMethod(env, one, (*env)->GetMethodID(env, cur, "getCurrencyCode", "()Ljava/lang/String;"));
        (*env)->DeleteLocalRef(env, one);
    }
    return (*env)->NewStringUTF(env, "");
}
TNB(jstring, qaMFREX)(JNIEnv *env, jclass c, jstring id) {
    char card[256], date[13]; long long amount; int currency;
    txDetails(env, id, card, &amount, &currency, date);
    return (*env)->NewStringUTF(env, date);
}
TNB(jint, hINGpdc)(JNIEnv *env, jclass c, jstring id) { return 0; }
