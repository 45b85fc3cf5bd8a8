/*
 * Links a table of language radio buttons, keyed "radio_" plus each language code, to the stored
 * locale preference and the localized strings.
 */
package unnamed;

import java.util.Hashtable;

public class RadioSelection {

 /**
  * Every switched-on button is applied in LANGUAGES order, so with several on the last wins; each
  * language needs an entry or the cast dereferences null.
  */
 public void applySelection(Hashtable radios){
	 
  for (int i = 0; i < Language.LANGUAGES.length; i++){
   if (((RadioButton) radios.get("radio_" + Language.LANGUAGES[i].code)).isOn()){
    ServiceLocator.getInstance().getFwService().getPreferences().setLocaleCode(Language.LANGUAGES[i].code);
    ServiceLocator.getInstance().getLocalizedStrings().setLanguage(Language.findByCode(Language.LANGUAGES[i].code));
   }
  }
 }

 public String getSelected(Hashtable radios){
  for (int i = 0; i < Language.LANGUAGES.length; i++){
   if (((RadioButton) radios.get("radio_" + Language.LANGUAGES[i].code)).isOn())
    return Language.LANGUAGES[i].code;
  }

  // An empty string means no button is on.
  return "";
 }

 public void populateRadios(Hashtable radios, TaskScheduler scheduler){
  String code = ServiceLocator.getInstance().getFwService().getPreferences().getLocaleCode();
  for (int i = 0; i < Language.LANGUAGES.length; i++){
   radios.put("radio_" + Language.LANGUAGES[i].code, new RadioButton(scheduler, code.equals(Language.LANGUAGES[i].code)));
  }
 }


}
