/*
 * Answers timeline questions about the clips in the draft's voiceOver list and pushes whether that
 * list is empty to the view. Each query reads the list from the draft again, so edits made
 * straight to the list are seen, and a null list counts as empty. Clip start and end are stored as
 * strings and parsed to int on every check, so a non-numeric value throws NumberFormatException.
 * Checks that take an id skip any clip whose id matches it ignoring case, so a clip can be tested
 * against all the others.
 */
package com.lorravio.omsdk.modules.videomovie.voiceover;

import com.lorravio.omsdk.models.draft.DidianDraftModel;
import com.lorravio.omsdk.models.draft.VideoVoiceOverDraftModel;

import java.util.List;

public class VoiceOverPresenter implements VoiceOverManager {
    private DidianDraftModel draft;
    private VoiceOverView view;

    //Default duration.
    private int defaultDuration = 1000;

    public VoiceOverPresenter(VoiceOverView view, DidianDraftModel draft) {
        this.draft = draft;
        this.view = view;
    }

    @Override
    public void refreshEmptyState() {
        List<VideoVoiceOverDraftModel> voiceOver = draft.voiceOver;
        // Call again after the list changes; the view is not told otherwise.
        if (voiceOver == null || voiceOver.size() == 0) {
            this.view.setEmptyViewVisible(true);
        } else {
            this.view.setEmptyViewVisible(false);
        }
    }

    @Override
    public int getDefaultDuration() {
        return defaultDuration;
    }

    @Override
    public DidianDraftModel getDraft() {
        return draft;
    }

    /**
     * Determine if the current record overlaps with the other
     *
     * @param recordId    record id
     * @param checkRecord record to check
     */
    @Override
    public boolean overlapsOthers(String recordId, VideoVoiceOverDraftModel checkRecord) {
        List<VideoVoiceOverDraftModel> recordList = draft.voiceOver;
        if (recordList != null) {
            for (VideoVoiceOverDraftModel record : recordList) {
                // Skips the clip being edited, so it never counts as overlapping itself.
                if (!record.id.equalsIgnoreCase(recordId)) {
                    int checkStart = Integer.valueOf(checkRecord.start);
                    int checkEnd = Integer.valueOf(checkRecord.end);

                    int recordStart = Integer.valueOf(record.start);
                    int recordEnd = Integer.valueOf(record.end);
                    // Bounds are inclusive, so clips that only touch still overlap: checking
                    // 500-800 against a record of 0-500 returns true here because 500 lies in
                    // 0..500. The three tests catch a start inside the record, an end inside it,
                    // and the check range covering the whole record.
                    if (checkStart >= recordStart && checkStart <= recordEnd) {
                        return true;
                    } else if (checkEnd >= recordStart && checkEnd <= recordEnd) {
                        return true;
                    } else if (checkStart <= recordStart && checkEnd >= recordEnd) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Get the interval between the given time and the start of the next voice-over after it,
     * or Integer.MAX_VALUE if there is none.
     */
    @Override
    public int getDistanceToNext(int currentTime) {
        List<VideoVoiceOverDraftModel> recordList = draft.voiceOver;
        if (recordList == null || recordList.size() == 0) {
            return Integer.MAX_VALUE;
        }
        VideoVoiceOverDraftModel nextRecord = null;
        // Keeps the smallest start strictly after currentTime: with starts 200, 900, 400 and
        // currentTime 300, it picks 400 and returns 100.
        for (VideoVoiceOverDraftModel record : recordList) {
            int start = Integer.valueOf(record.start);

            if (nextRecord == null) {
                if (start > currentTime) {
                    nextRecord = record;
                }
            } else {
                int nextStart = Integer.valueOf(nextRecord.start);
                // With <=, a later record with an equal start replaces the earlier one, which
                // leaves the returned distance the same.
                if (start > currentTime && start <= nextStart) {
                    nextRecord = record;
                }
            }
        }

        // A start equal to currentTime is not after it, so it alone still gives MAX_VALUE.
        if (nextRecord == null) {
            return Integer.MAX_VALUE;
        } else {
            return Integer.valueOf(nextRecord.start) - currentTime;
        }
    }

    // True when the time point lies outside every other voice-over.
    @Override
    public boolean isTimeFree(String id, int checkTimePoint) {
        List<VideoVoiceOverDraftModel> recordList = draft.voiceOver;
        if (recordList != null) {
            for (VideoVoiceOverDraftModel record : recordList) {
                if (!record.id.equalsIgnoreCase(id)) {
                    int start = Integer.valueOf(record.start);
                    int end = Integer.valueOf(record.end);
                    // Inclusive: a point equal to another clip's start or end is not free.
                    if (checkTimePoint >= start && checkTimePoint <= end) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

}
