/*
 * Stand-in for the PictureSelector library (com.luck.picture.lib): entry point of the media
 * picker. create(activity or fragment) then openGallery(kind)... forResult(code) picks media
 * from the MediaStore (PictureSelectorActivity); obtainMultipleResult reads the picks back.
 * openExternalPreview shows pictures (PictureExternalPreviewActivity); externalPictureVideo and
 * externalPictureAudio play a file (PictureVideoPlayActivity).
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /** Kind: PictureMimeType.ofAll(), ofImage(), ofVideo() or ofAudio(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /** Kept for the caller's sake; the stand-in screens use the theme of their manifest entry. */
    public PictureSelector themeStyle(int themeStyleId) {
        return this;
    }

    /** Shows the pictures of medias, starting at position. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Activity host = getActivity();
        if (host == null || medias == null || medias.isEmpty()) {
            return;
        }
        Intent intent = new Intent(host, PictureExternalPreviewActivity.class);
        intent.putExtra(PictureConfig.EXTRA_PREVIEW_LIST, new ArrayList<>(medias));
        intent.putExtra(PictureConfig.EXTRA_POSITION, position);
        host.startActivity(intent);
    }

    /** Plays the video at path. */
    public void externalPictureVideo(String path) {
        play(path);
    }

    /** Plays the audio file at path. */
    public void externalPictureAudio(String path) {
        play(path);
    }

    private void play(String path) {
        Activity host = getActivity();
        if (host == null || path == null || path.isEmpty()) {
            return;
        }
        Intent intent = new Intent(host, PictureVideoPlayActivity.class);
        intent.putExtra(PictureConfig.EXTRA_MEDIA_PATH, path);
        host.startActivity(intent);
    }

    /** The media picked, from the result intent of forResult; empty when there is none. */
    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (data != null) {
            Object list = data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
            if (list instanceof List) {
                return (List<LocalMedia>) list;
            }
        }
        return new ArrayList<>();
    }

    Activity getActivity() {
        Activity host = activity.get();
        if (host == null && fragment.get() != null) {
            host = fragment.get().getActivity();
        }
        return host;
    }

    Fragment getFragment() {
        return fragment.get();
    }
}
