package app.logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.belbenia.smartphone.android.common.service.response.message.AppMessage;

/**
 * Ermöglicht es Nachrichten aus einer Antwort in Gruppen einzuteilen,
 * um diese zusammengefasst dem Nutzer präsentieren zu können.
 */

public class MessageGroups {

    private String[] categories;

    private Map<String, List<String>> categoryMap;

    /**
     * Konstruktor
     *
     * @param categories Liste der Kategorien auf die die Nachrichten verteilt
     * werden sollen
     */
    public MessageGroups(String... categories) {

        // The array is kept as passed and is only used for matching in groupByCategory.
        this.categories = categories;
    }

    /**
     * Gibt die Nachrichten, welche in die übergebene Kategorien fällt
     * zurück.
     *
     * @param category Kategorie
     * @return Nachricht für Kategorie, oder null, wenn nichts gefunden wurde
     */
    public String getMessage(String category) {

        if(categoryMap == null) {
            return null;
        }

        List<String> messages = categoryMap.get(category);

        if(messages == null) {
            return null;
        }

        return StringHelper.join(messages);
    }

    /**
     * Führt die Nachrichten der übergebenen Kategorien zusammen zu einer
     * und gibt diese zurück.
     *
     * @param category Literal für die erste Kategorie
     * @param additional weitere Kategorien
     * @return Nachricht für übergebene Kategorien oder null, wenn keine
     * gefunden wurden
     */
    public String getMessageForCategories(String category, String... additional) {

        if(categoryMap == null) {
            return null;
        }

        List<String> msgs = new ArrayList<>(categoryMap.size());
        // Result order follows these arguments, not the constructor order, and a category given
        // twice appears twice.
        String msg = getMessage(category);
        if(msg != null) {
            msgs.add(msg);
        }

        for(String cat : additional) {
            msg = getMessage(cat);
            if(msg != null) {
                msgs.add(msg);
            }
        }

        if(!msgs.isEmpty()) {
            return StringHelper.join(msgs);
        }

        return null;
    }

    /**
     * Ordnet die Nachrichten der Antwort auf die Kategorien, welche
     * als Parameter im Konstruktor übergeben wurden.
     *
     * @param messages Nachrichten
     */
    public void groupByCategory(AppMessage[] messages) {

        // Null or empty input also clears an earlier grouping, so getMessage then returns null.
        if(messages == null || messages.length <= 0) {
            this.categoryMap = null;
            return;
        }

        Map<String, List<String>> categoryMap = new HashMap<>();
        for(AppMessage appMsg : messages) {
            // Messages whose category is not in the list, including a null category, are dropped.
            String category = appMsg.getKategorie();

            for(String key : categories) {
                if(key.equals(category)) {
                    List<String> msg = categoryMap.get(key);
                    if(msg == null) {
                        msg = new ArrayList<>();
                        categoryMap.put(key, msg);
                    }

                    // Within a category, texts keep the order of the input array.
                    msg.add(appMsg.getText());

                    // The first matching key wins, so a category listed twice in the constructor
                    // does not duplicate messages.
                    break;
                }
            }
        }

        // An empty map is stored as null, so the getters only need to check for null.
        if(categoryMap.size() > 0) {
            this.categoryMap = categoryMap;
        } else {
            this.categoryMap = null;
        }
    }

}
