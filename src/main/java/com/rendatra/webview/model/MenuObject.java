/*
 * Holds one menu, slide or grid entry. GridAdapter opens the content as a link, and any field that
 * is never set stays null.
 */
package com.rendatra.webview.model;

public class MenuObject {

    String title, subtitle, content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
