// Stand-in for Google Play services' Person, read from the connected account's JSON.
package com.google.android.gms.plus.model.people;

import org.json.JSONObject;

/**
 * A class in this stub, where Play services' Person is an interface.
 */
public class Person {
    private final JSONObject json;

    public Person(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id");
    }

    public String getDisplayName() {
        return json.optString("displayName");
    }

    public Image getImage() {
        return new Image(json.optString("image", null));
    }

    public Cover getCover() {
        return json.has("cover") ? new Cover(json.optString("cover")) : null;
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Cover {
        private final String url;

        Cover(String url) {
            this.url = url;
        }

        public CoverPhoto getCoverPhoto() {
            return new CoverPhoto(url);
        }

        public static class CoverPhoto extends Image {
            CoverPhoto(String url) {
                super(url);
            }
        }
    }
}
