package de.evtavo.android.renlarix_module.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A card's APDU response read as BER-TLV objects (tag, length, value), as EMV writes them. Built
 * from a whole response, it stands for the response itself: its children are the response's
 * top-level objects, the closing status word 9000 read as tag 0x90 with length 0. An object with a
 * constructed tag (bit 0x20 of its first tag byte) has its value read into children as well.
 */
public class TypeLengthValue {

    public static class TLVException extends Exception {
        TLVException(Throwable cause) {
            super(cause);
        }
    }

    private final int tag;
    private final byte[] value;
    private final List<TypeLengthValue> children;

    public TypeLengthValue(byte[] data) throws TLVException {
        this(0, data, parse(data));
    }

    private TypeLengthValue(int tag, byte[] value, List<TypeLengthValue> children) {
        this.tag = tag;
        this.value = value;
        this.children = children;
    }

    private static List<TypeLengthValue> parse(byte[] data) throws TLVException {
        List<TypeLengthValue> objects = new ArrayList<>();
        try {
            int i = 0;
            while (i < data.length) {
                int first = data[i++] & 0xff;
                int tag = first;
                if ((first & 0x1f) == 0x1f) {
                    // further tag bytes follow while bit 0x80 is set
                    int next;
                    do {
                        next = data[i++] & 0xff;
                        tag = (tag << 8) | next;
                    } while ((next & 0x80) != 0);
                }
                int length = data[i++] & 0xff;
                if (length > 0x80) {
                    // long form: the low bits give the number of length bytes
                    int count = length & 0x7f;
                    length = 0;
                    for (int k = 0; k < count; k++) {
                        length = (length << 8) | (data[i++] & 0xff);
                    }
                }
                if (length > data.length - i) {
                    throw new IndexOutOfBoundsException("Length " + length + " of tag " + Integer.toHexString(tag) + " exceeds the data");
                }
                byte[] value = Arrays.copyOfRange(data, i, i + length);
                i += length;
                List<TypeLengthValue> children = (first & 0x20) != 0 ? parse(value) : Collections.<TypeLengthValue>emptyList();
                objects.add(new TypeLengthValue(tag, value, children));
            }
        } catch (IndexOutOfBoundsException e) {
            throw new TLVException(e);
        }
        return objects;
    }

    public int getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }

    public List<TypeLengthValue> getChildren() {
        return children;
    }

    /**
     * The first direct child with the given tag, or null.
     */
    public TypeLengthValue findChild(int tag) {
        for (TypeLengthValue child : children) {
            if (child.tag == tag) {
                return child;
            }
        }
        return null;
    }
}
