/*
 * Builds a map from ISO country code to country name, with names shown in the user's first
 * preferred locale and entries ordered alphabetically by that name.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.sendnews;

import android.os.LocaleList;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocaleUtil {
    /**
     * Get the list of OS regions, sorted by display name.
     * @return [exp.) {country code, display country name}
     */
    public static LinkedHashMap<String, String> getAvailableOsRegionList() {
        final Locale[] locales = Locale.getAvailableLocales();

        LinkedHashMap<String, String> countryList = new LinkedHashMap<>();

        // Many locales share a country (en_US, es_US), so put runs once per locale and leaves each
        // code in the map once, with the same name.
        for (Locale locale : locales) {
            String iso = locale.getCountry();
            // A locale with an empty language keeps the name dependent only on the country code,
            // not on the source locale's language.
            String name = new Locale("", locale.getCountry()).getDisplayCountry(getDefaultLocale());
            // Locales with no country, such as plain "en", give an empty code and are skipped.
            if (!TextUtils.isEmpty(iso) && !TextUtils.isEmpty(name)) {
                countryList.put(iso, name);
            }
        }

        return sortByValue(countryList);
    }

    private static Locale getDefaultLocale() {
        LocaleList localeList = LocaleList.getDefault();
        return localeList.get(0);
    }

    /**
     * Copies the entries to a list, sorts it, and re-inserts the entries into a new LinkedHashMap,
     * whose insertion order keeps the sorted order.
     */
    private static LinkedHashMap<String, String> sortByValue(LinkedHashMap<String, String> hm) {
        LinkedHashMap<String, String> sorted = new LinkedHashMap<>();
        List list = new LinkedList(hm.entrySet());
        Collections.sort(list, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                // String.compareTo orders by UTF-16 code unit, so it is case-sensitive and not
                // locale-aware: "Österreich" sorts after "Zambia".
                return ((Map.Entry<String, String>) (o1)).getValue().compareTo(((Map.Entry<String, String>) o2).getValue());
            }
        });

        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            sorted.put((String) entry.getKey(), (String) entry.getValue());
        }
        return sorted;
    }
}
