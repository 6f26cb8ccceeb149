/*
 * Holds, through plain getters and setters, what one product card displays: price, title,
 * description, button text, colours, background resources and the click listener. Nothing is
 * checked or converted; each setter stores its argument as given and each getter returns it
 * unchanged.
 */
package com.belrinex.autism.en.avaz.dashboard.subscription;

import android.view.View;

/**
 * What one product card of SubscriptionAdapter shows. The ids are drawable and colour resources.
 */
public class SubscriptionContent {

    /**
     * The three strings are shown as given; a null here stays null until setPrice, setDescription
     * or setTitle replaces it.
     */
    private String price;
    private String description;
    private String title;
    private int backgroundId;
    private int buttonBackgroundId;
    private int buttonColor;
    private int textColor;
    private String buttontext;
    /**
     * Kept by reference: the object passed to setOnClickListener is the one getOnClickListener
     * returns, not a copy.
     */
    private View.OnClickListener onClickListener;

    /**
     * Every field starts as null or 0, so a card read before all setters run gets those defaults.
     */
    public SubscriptionContent() {
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public int getButtonBackgroundId() {
        return buttonBackgroundId;
    }

    public void setButtonBackgroundId(int buttonBackgroundId) {
        this.buttonBackgroundId = buttonBackgroundId;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String getButtontext() {
        return buttontext;
    }

    public void setButtontext(String buttontext) {
        this.buttontext = buttontext;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
