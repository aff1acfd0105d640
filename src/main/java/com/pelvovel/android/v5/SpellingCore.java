/*
 * Provides spell-check languages built from bundled OpenOffice-format dictionaries. The
 * constructor loads the English dictionary from the classpath resource /dictionary/en/en_GB.zip
 * and makes it the default. Each language that loads is appended to the list returned by getList,
 * so after a successful load the default is also that list's first entry. An IOException during
 * loading is absorbed in createLanguage, which leaves the default null and adds nothing to the
 * list.
 */
package com.pelvovel.android.v5;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.dts.spell.SpellChecker;
import org.dts.spell.dictionary.OpenOfficeSpellDictionary;
import org.dts.spell.dictionary.SpellDictionary;
import org.json.JSONArray;
import org.json.JSONObject;

public class SpellingCore {

    Core core;

    /**
     * Filled by createLanguage, one entry per successful load; getList returns this same list
     * rather than a copy.
     */
    List<Language> list = new ArrayList<Language>();

    public void init(JSONObject root) {
        if (root != null) {
            String defaultCode = root.optString("default");
            JSONArray list = root.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject l = list.optJSONObject(i);
                    String name = l.optString("name");
                    String code = l.optString("url");

                    String url = l.optString("url");
                }
            }
        }
    }
    Language defaultLanguage;

    public void setDefaultLanguage(Language lang) {
        defaultLanguage = lang;
    }

    public SpellingCore(Core core) {
        this.core = core;
        try {
            defaultLanguage = createLanguage("/dictionary/en/en_GB.zip", "en", "English");
        } catch (IOException ex) {
            Logger.getLogger(SpellingCore.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public List<Language> getList() {
        return list;
    }

    public Language getDefaultLanguage() {
        return defaultLanguage;
    }

    /**
     * Returns null instead of throwing on IOException, so the constructor's catch block does not
     * see those failures.
     */
    private Language createLanguage(String file, String code, String name) throws IOException {
        Language l;
        try {
            // The personal word file sits in the user's home directory and is named after the
            // code; for code "en" it is <user.home>/dictionary_en.per.
            File personalDic = new File(System.getProperty("user.home") + File.separatorChar + "dictionary_" + code + ".per");
            SpellDictionary dictionary= new OpenOfficeSpellDictionary(getClass().getResourceAsStream(file),personalDic,false);
            SpellChecker checker = new SpellChecker(dictionary);
            l = new Language(name, dictionary, checker);
            // Added to the list only when the dictionary and checker were both created.
            list.add(l);
        } catch (IOException ex) {
            l = null;
        }
        return l;
    }

    /**
     * Pairs a display name with its dictionary and the checker built on that dictionary.
     */
    public class Language {

        String name;
        SpellDictionary dictionary;
        SpellChecker checker;

        public Language(String name, SpellDictionary spellDictionary, SpellChecker spellChecker) {
            this.name = name;
            this.dictionary = spellDictionary;
            this.checker = spellChecker;
        }

        public SpellChecker getChecker() {
            return checker;
        }

        public void setChecker(SpellChecker checker) {
            this.checker = checker;
        }


        /**
         * Leaves the checker null until setChecker is called.
         */
        public Language(String name, SpellDictionary dictionary) {
            this.name = name;
            this.dictionary = dictionary;
        }

        public SpellDictionary getDictionary() {
            return dictionary;
        }

        public void setDictionary(SpellDictionary dictionary) {
            this.dictionary = dictionary;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
