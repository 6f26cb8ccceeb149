/*
 * Lists each supported app language with a code, default voice name, display name, voice type,
 * vocabulary style, symbol set and a flag for showing it to users. AvazUtilities maps these
 * constants to Java locales and back from codes, and getSpecialCharacterMap gives accented-letter
 * groups for three of them.
 */
package com.belrinex.autism.en.avaz;

import com.belrinex.autism.en.avaz.tts.VoiceType;

public enum AvazLanguage {

    US("en_us", "justin", "English", VoiceType.IVONA, VocabType.PRAGMATIC, ImageType.SYMBOLSTIX, true),
    INDIA("en_in", "raveena", "India", VoiceType.IVONA, VocabType.NORMAL, ImageType.SYMBOLSTIX, true),
    FRENCH("fr_fr", "mathieu", "Français", VoiceType.IVONA, VocabType.NORMAL, ImageType.SYMBOLSTIX, true),
    SRILANKA("si_lk", "raveena", "Sri Lanka", VoiceType.IVONA, VocabType.NORMAL, ImageType.SYMBOLSTIX, true),
    AUSTRALIA("en_au", "russell", "Australia", VoiceType.IVONA, VocabType.NORMAL, ImageType.SYMBOLSTIX, true),
    SWEDISH("sv_sv", "astrid", "Svenska", VoiceType.IVONA, VocabType.PRAGMATIC, ImageType.SYMBOLSTIX, false),
    VIETNAM("vi_vi", "boy", "Vietnamese", VoiceType.GENDER, VocabType.PRAGMATIC, ImageType.PCS, false),
    BANGLADESH("bn_bd", "raveena", "Bangladesh", VoiceType.IVONA, VocabType.NORMAL, ImageType.SYMBOLSTIX, false);

    /**
     * AvazUtilities.getAvazLanguage matches stored strings against this, so each code must stay
     * unique.
     */
    private String code;
    private String defaultVoice;
    private String displayName;
    /**
     * GENDER makes AvazUtilities.getGenderSpecificPathString choose a prefix from the selected
     * voice.
     */
    private VoiceType proVoiceType;
    private VocabType vocabType;
    private ImageType imageType;
    /**
     * Three constants are false here: SWEDISH, VIETNAM and BANGLADESH.
     */
    private boolean visible;

    AvazLanguage(String code, String defaultVoice, String displayName, VoiceType proVoiceType,
                 VocabType vocabType, ImageType imageType, boolean visible) {
        this.code = code;
        this.defaultVoice = defaultVoice;
        this.displayName = displayName;
        this.proVoiceType = proVoiceType;
        this.vocabType = vocabType;
        this.imageType = imageType;
        this.visible = visible;
    }

    public String getCode() {
        return code;
    }

    public String getDefaultVoice() {
        return defaultVoice;
    }

    public String getDisplayName() {
        return displayName;
    }

    public VoiceType getProVoiceType() {
        return proVoiceType;
    }

    public VocabType getVocabType() {
        return vocabType;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Groups are separated by ';', each a base letter, ':' and a comma list of variants, e.g.
     * "c:ç" for French; languages without an entry return an empty string.
     */
    public String getSpecialCharacterMap() {

        String map = "";

        switch (this) {

            case FRENCH:
                map = "a:à,á,a,â,ã,ä;e:è,é,e,ê,ë;i:ì,í,i,î,ï;o:ò,ó,o,ô,õ,ö;u:ù,ú,u,û,ü;y:ý,y,ÿ;c:ç";
                break;
            case SWEDISH:
                map = "a:à,á,a,â,ã,ä,å;e:è,é,e,ê,ë;i:ì,í,i,î,ï;o:ò,ó,o,ô,õ,ö;u:ù,ú,u,û,ü;y:ý,y,ÿ;c:ç";
                break;
            case VIETNAM:
                map = "e:è,é,ẻ,ẽ,ẹ,ê,ề,ế,ể,ễ,ệ;y:ỳ,ý,ỷ,ỹ,ỵ;u:ù,ú,ủ,ũ,ụ,ư,ừ,ứ,ử,ữ,ự;i:ì,í,ỉ,ĩ,ị;o:ò,ó,ỏ,õ,ọ,ô,ồ,ố,ổ,ỗ,ộ,ơ,ờ,ớ,ở,ỡ,ợ;" +
                        "a:à,á,ả,ã,ạ,ă,ằ,ắ,ẳ,ẵ,ặ,â,ầ,ấ,ẩ,ẫ,ậ" + ";d:đ";
                break;
            default:
                break;
        }
        return map;
    }
}
