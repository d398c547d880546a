// Stand-in for an analytics event: the content name, type and id that the app sets.
package com.crashlytics.android.answers;

public class ContentViewEvent {
    private String contentName, contentType, contentId;

    public ContentViewEvent putContentName(String value) {
        contentName = value;
        return this;
    }

    public ContentViewEvent putContentType(String value) {
        contentType = value;
        return this;
    }

    public ContentViewEvent putContentId(String value) {
        contentId = value;
        return this;
    }

    @Override
    public String toString() {
        return contentName + " | " + contentType + " | " + contentId;
    }
}
