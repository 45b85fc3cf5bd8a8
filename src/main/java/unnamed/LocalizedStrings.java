/*
 * Loads UI strings for the current Language from a jar XML file into a table keyed by the decimal
 * text of each integer id, and notifies listeners when the language changes. An empty stored
 * locale code selects the first entry of Language.LANGUAGES and saves its code back to the
 * settings. Lookups never return null: a missing table or id yields the empty string.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class LocalizedStrings extends Notifier {
    private Language language;
    private Hashtable strings;

    public LocalizedStrings(UpdateSettings settings){
        String code = settings.getLocaleCode();
        if("".equals(code)){
            language = Language.LANGUAGES[0];
            settings.setLocaleCode(language.code);
        }else{
            language = Language.findByCode(code);
        }
        loadStrings();
    }

    public String getString(final int key){
        String s = "";
        if(strings!=null){
            // Example: getString(12) looks up the key "12".
            s = (String)strings.get(new Integer(key).toString());
            if(s==null) s = "";
        }
        return(s);
    }

    public void setLanguage(final Language language){
        this.language = language;
        loadStrings();
        notifyListeners();
    }

    private void loadStrings(){
        if(language!=null){
            // The path is built from the language name, as /localization/ + name + .xml.
            String fileName = "/localization/"+language.name+".xml";
            // The table is replaced before reading, so a failed load leaves it empty rather than
            // keeping the earlier language; exceptions are dropped.
            strings = new Hashtable();
            try{
                InputStream in = getClass().getResourceAsStream(fileName);
                parseXml(in);
                in.close();
            }catch(final Exception e){
            }
        }
    }

    public void parseXml(final InputStream xmlStream)
        throws IOException{
        try{
            XmlParser xmlParser = new XmlParser();
            ContentHandler handler = new TranslationParser(strings);
            xmlParser.parse(xmlStream, handler);
        }catch(final Exception e){
        }
    }
}
