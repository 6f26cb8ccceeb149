/*
 * Holds the settings-wizard choices as plain strings, one public field per setting, each readable
 * directly or through a matching getter and setter. Nothing here parses, validates or converts a
 * value, so the string a setter receives is exactly what its getter later returns. Every field
 * starts as an empty string, so a new object reports empty rather than null for any setting not
 * yet written. A field and its accessors share the same storage, so writing the field directly and
 * calling its setter have the same effect.
 */
package com.belrinex.autism.en.avaz.settingswizard;

/**
 * There is no explicit constructor, so the default no-argument one yields an object with all
 * twenty-one fields set to the empty string.
 */
public class SettingsData {
    /**
     * The empty-string default lets callers compare a getter result with equals without a null
     * check, until a setter stores null.
     */
    public String MessageBoxOn="";
    public String PicsInMsgBox="";
    public String PicsPerScreen="";
    public String TextCaptionSize="";
    public String CaptionPosition="";
    public String HighContrast="";
    public String ColorCodeOption="";
    public String ZoomOnSelect="";
    public String HomeScreen="";
    public String AutoHome="";
    public String PageUpDownKeys="";
    public String ShortcutNavFolder="";
    public String KeyboardFormat="";
    public String TextPredictionWithPictures="";
    public String AudioVoice="";
    public String AudioSpeed="";
    public String WhatToSpeak="";
    public String SpeakActionKeys="";
    /**
     * Kept as a plain String in memory like every other field; nothing in this class masks or
     * encodes it.
     */
    public String SettingsPassword="";
    public String SocialMedia="";
    public String ShowMorphology="";


    /**
     * Each getter returns its field unchanged and each setter replaces it outright; a null passed
     * to a setter is stored as is and returned by the next get.
     */
    public String getMessageBoxOn() {
        return MessageBoxOn;
    }

    public void setMessageBoxOn(String messageBoxOn) {
        MessageBoxOn = messageBoxOn;
    }

    public String getPicsInMsgBox() {
        return PicsInMsgBox;
    }

    public void setPicsInMsgBox(String picsInMsgBox) {
        PicsInMsgBox = picsInMsgBox;
    }

    public String getPicsPerScreen() {
        return PicsPerScreen;
    }

    public void setPicsPerScreen(String picsPerScreen) {
        PicsPerScreen = picsPerScreen;
    }

    public String getTextCaptionSize() {
        return TextCaptionSize;
    }

    public void setTextCaptionSize(String textCaptionSize) {
        TextCaptionSize = textCaptionSize;
    }

    public String getCaptionPosition() {
        return CaptionPosition;
    }

    public void setCaptionPosition(String captionPosition) {
        CaptionPosition = captionPosition;
    }

    public String getHighContrast() {
        return HighContrast;
    }

    public void setHighContrast(String highContrast) {
        HighContrast = highContrast;
    }

    public String getColorCodeOption() {
        return ColorCodeOption;
    }

    public void setColorCodeOption(String colorCodeOption) {
        ColorCodeOption = colorCodeOption;
    }

    public String getZoomOnSelect() {
        return ZoomOnSelect;
    }

    public void setZoomOnSelect(String zoomOnSelect) {
        ZoomOnSelect = zoomOnSelect;
    }

    public String getHomeScreen() {
        return HomeScreen;
    }

    public void setHomeScreen(String homeScreen) {
        HomeScreen = homeScreen;
    }

    public String getAutoHome() {
        return AutoHome;
    }

    public void setAutoHome(String autoHome) {
        AutoHome = autoHome;
    }

    public String getPageUpDownKeys() {
        return PageUpDownKeys;
    }

    public void setPageUpDownKeys(String pageUpDownKeys) {
        PageUpDownKeys = pageUpDownKeys;
    }

    public String getShortcutNavFolder() {
        return ShortcutNavFolder;
    }

    public void setShortcutNavFolder(String shortcutNavFolder) {
        ShortcutNavFolder = shortcutNavFolder;
    }

    public String getKeyboardFormat() {
        return KeyboardFormat;
    }

    public void setKeyboardFormat(String keyboardFormat) {
        KeyboardFormat = keyboardFormat;
    }

    public String getTextPredictionWithPictures() {
        return TextPredictionWithPictures;
    }

    public void setTextPredictionWithPictures(String textPredictionWithPictures) {
        TextPredictionWithPictures = textPredictionWithPictures;
    }

    public String getAudioVoice() {
        return AudioVoice;
    }

    public void setAudioVoice(String audioVoice) {
        AudioVoice = audioVoice;
    }

    public String getAudioSpeed() {
        return AudioSpeed;
    }

    public void setAudioSpeed(String audioSpeed) {
        AudioSpeed = audioSpeed;
    }

    public String getWhatToSpeak() {
        return WhatToSpeak;
    }

    public void setWhatToSpeak(String whatToSpeak) {
        WhatToSpeak = whatToSpeak;
    }

    public String getSpeakActionKeys() {
        return SpeakActionKeys;
    }

    public void setSpeakActionKeys(String speakActionKeys) {
        SpeakActionKeys = speakActionKeys;
    }

    public String getSettingsPassword() {
        return SettingsPassword;
    }

    public void setSettingsPassword(String settingsPassword) {
        SettingsPassword = settingsPassword;
    }

    public String getSocialMedia() {
        return SocialMedia;
    }

    public void setSocialMedia(String socialMedia) {
        SocialMedia = socialMedia;
    }

    public String getShowMorphology() {
        return ShowMorphology;
    }

    public void setShowMorphology(String showMorphology) {
        ShowMorphology = showMorphology;
    }

}
