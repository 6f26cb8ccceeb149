/*
 * Wraps one option label for a wizard list row; SettingsWizardAdapter renders the label through
 * Html.fromHtml.
 */
package com.belrinex.autism.en.avaz.settingswizard;

public class SettingsOptionRow {
    public String Option;


    public SettingsOptionRow(String option) {
        this.Option = option;
    }

    public String getOption() {
        return Option;
    }

    public void setOption(String option) {
        this.Option = option;
    }
}
