// Stand-in for the filepicker library (not served by any registry here): the picker settings,
// made with a Builder and passed to FilePickerActivity in the intent.
package com.jaiselrahman.filepicker.config;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Configurations implements Parcelable {

    private final Bundle settings;

    private Configurations(Bundle settings) {
        this.settings = settings;
    }

    public boolean isShowImages() {
        return settings.getBoolean("showImages", true);
    }

    public boolean isShowFiles() {
        return settings.getBoolean("showFiles", false);
    }

    public String[] getSuffixes() {
        String[] suffixes = settings.getStringArray("suffixes");
        return suffixes == null ? new String[0] : suffixes.clone();
    }

    /** The most files that may be picked; 0 or less means no limit. */
    public int getMaxSelection() {
        return settings.getInt("maxSelection", 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(settings);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Configurations> CREATOR = new Creator<Configurations>() {
        @Override
        public Configurations createFromParcel(Parcel in) {
            return new Configurations(in.readBundle(Configurations.class.getClassLoader()));
        }

        @Override
        public Configurations[] newArray(int size) {
            return new Configurations[size];
        }
    };

    /** Every setting is stored and parcelled; the picker reads the ones with getters above. */
    public static class Builder {
        private final Bundle settings = new Bundle();

        private Builder set(String key, boolean value) {
            settings.putBoolean(key, value);
            return this;
        }

        /**
         * This setting and the capture, video, audio and no-media switches below are only stored,
         * and this stub's picker reads none of them. It offers no capture and asks for no
         * permission, and it treats videos and audio as plain files under showFiles and the suffix
         * list. In the library, these switches take effect.
         */
        public Builder setCheckPermission(boolean value) {
            return set("checkPermission", value);
        }

        public Builder enableVideoCapture(boolean value) {
            return set("videoCapture", value);
        }

        public Builder enableImageCapture(boolean value) {
            return set("imageCapture", value);
        }

        public Builder setShowVideos(boolean value) {
            return set("showVideos", value);
        }

        public Builder setShowAudios(boolean value) {
            return set("showAudios", value);
        }

        public Builder setIgnoreNoMedia(boolean value) {
            return set("ignoreNoMedia", value);
        }

        public Builder setShowImages(boolean value) {
            return set("showImages", value);
        }

        public Builder setShowFiles(boolean value) {
            return set("showFiles", value);
        }

        public Builder setSuffixes(String... suffixes) {
            settings.putStringArray("suffixes", suffixes.clone());
            return this;
        }

        public Builder setMaxSelection(int max) {
            settings.putInt("maxSelection", max);
            return this;
        }

        public Configurations build() {
            return new Configurations(new Bundle(settings));
        }
    }
}
