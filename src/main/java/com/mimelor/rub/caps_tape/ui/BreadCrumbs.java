package com.mimelor.rub.caps_tape.ui;

import android.content.Context;

import com.mimelor.rub.caps_tape.beans.ContentListDisplayable;
import com.mimelor.rub.caps_tape.data.AppData;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles the construction, removal and working with a sequence of breadcrumbs.
 */
public class BreadCrumbs {

    public static final String KEY_IDS = "breadcrumbs-ids";
    public static final String KEY_CONTENTTYPES = "breadcrumbs-contenttypes";

    private List<ContentListDisplayable> mBreadCrumbs;

    private Context mContext;
    private AppData mLoader;

    /**
     * Constructor for breadcrumb sequence of length 1.
     * @param id the unique identifier
     * @param contentType a breadcrumb can be a
     *                    {@link com.mimelor.rub.caps_tape.beans.ListItemBean},
     *                    a {@link com.mimelor.rub.caps_tape.beans.DetailsPageBean},
     *                    a {@link com.mimelor.rub.caps_tape.beans.ScienceItemBean} or
     *                    a {@link com.mimelor.rub.caps_tape.beans.SciencePageBean}
     * @param context the {@link android.content.Context}
     */
    public BreadCrumbs(int id, int contentType, Context context) {
        mContext = context;
        init(new int[]{id}, new int[]{contentType});
    }

    /**
     * Constructor for breadcrumb sequence of arbitrary length.
     * @param ids the int[] of unique identifiers
     * @param contentTypes the int[] of the identifiers' content types. A breadcrumb can be a
     *                     {@link com.mimelor.rub.caps_tape.beans.ListItemBean},
     *                     a {@link com.mimelor.rub.caps_tape.beans.DetailsPageBean},
     *                     a {@link com.mimelor.rub.caps_tape.beans.ScienceItemBean} or
     *                     a {@link com.mimelor.rub.caps_tape.beans.SciencePageBean}
     * @param context the {@link android.content.Context}
     */
    public BreadCrumbs(int[] ids, int[] contentTypes, Context context) {
        mContext = context;
        init(ids, contentTypes);
    }

    /**
     * Unlike the other constructors, this one never loads AppData, so only
     * addBreadCrumb(ContentListDisplayable) can extend the sequence.
     */
    public BreadCrumbs(ContentListDisplayable cd, Context context) {
        mContext = context;
        mBreadCrumbs = new ArrayList<ContentListDisplayable>();
        mBreadCrumbs.add(cd);
    }

    private void init(int[] ids, int[] contentTypes) {
        mLoader = AppData.getExistingInstance(mContext);
        mBreadCrumbs = new ArrayList<ContentListDisplayable>();

        // ids and contentTypes are paired by index. contentTypes must be at least as long as ids,
        // or this throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            addBreadCrumb(ids[i], contentTypes[i]);
        }
    }

    /**
     * Add a breadcrumb to the end of the sequence.
     * @param id the id of the breadcrumb that was added
     * @param contentType the breadcrumb's content type. A breadcrumb can be a
     *                    {@link com.mimelor.rub.caps_tape.beans.ListItemBean},
     *                    a {@link com.mimelor.rub.caps_tape.beans.DetailsPageBean},
     *                    a {@link com.mimelor.rub.caps_tape.beans.ScienceItemBean}
     */
    public void addBreadCrumb(int id, int contentType) {
        // Any other type leaves cd null, and a null crumb is appended.
        ContentListDisplayable cd = null;
        switch (contentType) {
            case ContentListDisplayable.TYPE_LIST_ITEM:
                cd = mLoader.getListItem(id);
                break;
            case ContentListDisplayable.TYPE_DETAILS_METHOD_PAGE:
                cd = mLoader.getDetailsPage(id);
                break;
            case ContentListDisplayable.TYPE_DETAILS_HANDLINGS_PAGE:
                cd = mLoader.getHandlingPage(id);
                break;
            case ContentListDisplayable.TYPE_SCIENCE_ITEM:
                cd = mLoader.getScienceItem(id);
                break;
            case ContentListDisplayable.TYPE_SCIENCE_PAGE:
                cd = mLoader.getSciencePage(id);
                break;
        }
        mBreadCrumbs.add(cd);
    }

    /**
     * Add a breadcrumb to the end of the sequence.
     * @param bc the breadcrumb that should be added
     */
    public void addBreadCrumb(ContentListDisplayable bc) {
        mBreadCrumbs.add(bc);
    }

    /**
     * Removes the last breadcrumb in the sequence,
     */
    public void removeLastBreadCrumb() {
        // Throws IndexOutOfBoundsException on an empty sequence.
        mBreadCrumbs.remove(mBreadCrumbs.size() - 1);
    }

    /**
     * Cut all breadcrumbs after a specified one out of the sequence.
     * @param cd the breadcrumb that marks where cutting gets started
     * @return the breadcrumbs up to and including the given one as a new {@link BreadCrumbs}
     */
    public BreadCrumbs cutAfterBreadCrumbWithId(ContentListDisplayable cd) {
        // The match uses lastIndexOf (equals), so with duplicates the cut is at the last
        // occurrence. For [A, B, C] and B, j is 2, giving [A, B]. An absent cd gives j = 0 and an
        // empty sequence.
        int j = mBreadCrumbs.lastIndexOf(cd) + 1;
        int[] reducedIds = new int[j];
        int[] reducedCTypes = new int[j];
        for (int i = 0; i < j; i++) {
            // The result is rebuilt from ids and types, so every crumb is reloaded from AppData
            // rather than sharing these objects.
            reducedIds[i] = mBreadCrumbs.get(i).getId();
            reducedCTypes[i] = mBreadCrumbs.get(i).getContentType();
        }
        return new BreadCrumbs(reducedIds, reducedCTypes, mContext);
    }

    /**
     * Cut off the given breadcrumb and all breadcrumbs after it. This results in a sequence of the
     * breadcrumbs preceding the given one.
     * @param cd the first breadcrumb that gets cut off
     * @return the breadcrumbs before the given one as a new {@link BreadCrumbs}
     */
    public BreadCrumbs cutBeforeBreadCrumbWithId(ContentListDisplayable cd) {
        // For [A, B, C] and B, j is 1, giving [A]. cd must be in the sequence; otherwise j is -1
        // and the array allocation throws NegativeArraySizeException.
        int j = mBreadCrumbs.lastIndexOf(cd);
        int[] reducedIds = new int[j];
        int[] reducedCTypes = new int[j];
        for (int i = 0; i < j; i++) {
            reducedIds[i] = mBreadCrumbs.get(i).getId();
            reducedCTypes[i] = mBreadCrumbs.get(i).getContentType();
        }
        return new BreadCrumbs(reducedIds, reducedCTypes, mContext);
    }

    /**
     * Get the id of all breadcrumbs as an array.
     * @return the ids of all breadcrumbs as an int[]
     */
    public int[] getIdsAsArray() {
        // The ids and types arrays are parallel, so they can be stored under KEY_IDS and
        // KEY_CONTENTTYPES and passed back to the int[] constructor.
        int[] ids = new int[mBreadCrumbs.size()];
        for (int i = 0; i < mBreadCrumbs.size(); i++) {
            ids[i] = mBreadCrumbs.get(i).getId();
        }
        return ids;
    }

    /**
     * Get the content type of all breadcrumbs as an array.
     * @return the content types of all breadcrumbs as an int[]
     */
    public int[] getTypesAsArray() {
        int[] cTypes = new int[mBreadCrumbs.size()];
        for (int i = 0; i < mBreadCrumbs.size(); i++) {
            cTypes[i] = mBreadCrumbs.get(i).getContentType();
        }
        return cTypes;
    }

    /**
     * Get a breadcrumb from a certain position in the sequence.
     * @param position the position of the breadcrumb
     * @return the breadcrumb
     */
    public ContentListDisplayable get(int position) {
        return mBreadCrumbs.get(position);
    }

    /**
     * Get the length of the breadcrumb sequence.
     * @return the breadcrumb sequence's length
     */
    public int size() {
        return mBreadCrumbs.size();
    }

    @Override
    public String toString() {
        StringBuilder bob = new StringBuilder();
        for (int i = 0; i < this.size(); i++) {
            // Crumbs are joined with ", " and no trailing separator. A null crumb prints as
            // "null".
            if(i == 0)
                bob.append(mBreadCrumbs.get(i));
            else
                bob.append(", " + String.valueOf(mBreadCrumbs.get(i)));
        }
        return bob.toString();
    }
}
