package com.mimelor.rub.caps_tape.data;

import android.content.Context;
import android.util.SparseArray;

import com.mimelor.rub.caps_tape.beans.AbbreviationBean;
import com.mimelor.rub.caps_tape.beans.ContentListDisplayable;
import com.mimelor.rub.caps_tape.beans.DetailsPageBean;
import com.mimelor.rub.caps_tape.beans.GlossaryBean;
import com.mimelor.rub.caps_tape.beans.HandlingBean;
import com.mimelor.rub.caps_tape.beans.ListItemBean;
import com.mimelor.rub.caps_tape.beans.PositionBean;
import com.mimelor.rub.caps_tape.beans.ScienceItemBean;
import com.mimelor.rub.caps_tape.beans.SciencePageBean;
import com.mimelor.rub.caps_tape.util.Log;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;

import org.jdeferred.DeferredCallable;
import org.jdeferred.DeferredManager;
import org.jdeferred.Promise;
import org.jdeferred.impl.DefaultDeferredManager;

public class AppData {

    private static final String TAG = "AppData";

    //== Fields
    private JsonNode data;

    private ArrayList<PositionBean> buttonPositions;

    private SparseArray<ArrayList<ListItemBean>> listItemTableByParentId;
    private SparseArray<ListItemBean> listItemList;

    private SparseArray<DetailsPageBean> detailsPageTableById;
    private SparseArray<ArrayList<DetailsPageBean>> detailsPageTableByParentId;

    private SparseArray<ArrayList<SciencePageBean>> sciencePageTableByParentId;
    private SparseArray<SciencePageBean> sciencePageTableById;

    private SparseArray<ArrayList<ScienceItemBean>> scienceItemTableByParentId;
    private SparseArray<ScienceItemBean> scienceItemTableById;

    private ArrayList<HandlingBean> handlingPages;

    private ArrayList<AbbreviationBean> abbrevations;
    private ArrayList<GlossaryBean> glossary;

    private OutputType outputType;



    //== Singleton
    private static volatile AppData _instance = null;

    private AppData(Context context, String jsonData) {
        initData(context, jsonData);
    }

    public static AppData getExistingInstance(Context context) {
        if (_instance == null) {
            Log.e(TAG, "AppData.getExistingInstance() called when it was not yet initialized!");
            // falls back to loading the data synchronously
            _instance = new AppData(context, null);
        }
        return _instance;
    }

    //returns AppData when successful
    public static Promise<AppData, Throwable, Void> getNewInstance(final Context context) {
        DeferredManager dm = new DefaultDeferredManager();
        return dm.when(new DeferredCallable<AppData, Void>() {
            @Override
            public AppData call() {
                _instance = new AppData(context, null);
                Log.d(TAG, "AppData ready!");
                Log.d(TAG, _instance.getOutputType().toString());

                return _instance;
            }
        });
    }

    public static AppData getNewInstance(Context context, String jsonData) {
        _instance = new AppData(context, jsonData);
        return _instance;
    }

    /**
     * Instantiates all data at app start
     * @param context
     * @param jsonData injected JSON data, or null to load the stored data
     */
    private void initData(Context context, String jsonData) {
        JSONLoader jsonLoader;
        if (jsonData != null) {
            jsonLoader = new JSONLoader(context, jsonData);
        } else {
            jsonLoader = new JSONLoader(context);
        }

        data = jsonLoader.loadJsonData();

        buttonPositions = jsonLoader.buildPositionList();


        handlingPages = jsonLoader.buildHandlingPages();

        //List Items with 2 methods of access
        {
            SparseArray[] listItemTables = jsonLoader.buildListItemTable();
            listItemList = listItemTables[0];
            listItemTableByParentId = listItemTables[1];
        }

        //Details Pages with 2 methods of access
        {
            SparseArray[] detailsPageTables = jsonLoader.buildDetailsPageTable();
            detailsPageTableById = detailsPageTables[0];
            detailsPageTableByParentId = detailsPageTables[1];
        }


        //Science Pages with 2 methods of access
        {
            SparseArray[] sciencePageTables = jsonLoader.buildSciencePageTable();
            sciencePageTableById = sciencePageTables[0];
            sciencePageTableByParentId = sciencePageTables[1];
        }

        //Science Items with 2 methods of access
        {
            SparseArray[] scienceItemTables = jsonLoader.buildScienceItemTable();
            scienceItemTableById = scienceItemTables[0];
            scienceItemTableByParentId = scienceItemTables[1];
        }

        abbrevations = jsonLoader.buildAbbreviationsList();
        glossary = jsonLoader.buildGlossaryList();

        outputType = jsonLoader.buildOutputType();

    }

    public int getLocalVersion() {
        return data.get("meta").get("version").asInt();
    }

    /**
     * Returns all button positions.
     */
    public ArrayList<PositionBean> getButtonPositions() {
        return buttonPositions;
    }

    /**
     * Returns a DetailsPage by its ID.
     * @param pageId The requested Page
     */
    public DetailsPageBean getDetailsPage(int pageId) {
        return detailsPageTableById == null ? null : detailsPageTableById.get(pageId);
    }

    /**
     * Returns all DetailsPages for a ListItem
     * @param listItemId The itemId of the ListItem
     */
    public ArrayList<DetailsPageBean> getDetailsPages(int listItemId) {
        ArrayList<DetailsPageBean> pages = detailsPageTableByParentId.get(listItemId);
        if(pages == null) pages = new ArrayList<>();
        return pages;
    }

    /**
     * Returns all ListItems for a parent ListItem or the Button
     * @param parentId The ID of the parent to find children for
     */
    public ArrayList<ListItemBean> getListItems(int parentId) {
        ArrayList<ListItemBean> listItems = listItemTableByParentId.get(parentId);
        if(listItems == null) listItems = new ArrayList<>();
        return listItems;
    }

    /**
     * Returns a ListItem by its ID.
     * @param id
     */
    public ListItemBean getListItem(int id) {
        return listItemList.get(id);
    }

    /**
     * Returns a SciencePage by its Id.
     * @param id
     */
    public SciencePageBean getSciencePage(int id) {
        return sciencePageTableById == null ? null : sciencePageTableById.get(id);
    }

    /**
     * Returns all SciencePages for a ScienceItem
     * @param scienceItemId The itemId of the ScienceItem
     */
    public ArrayList<SciencePageBean> getSciencePages(int scienceItemId) {
        ArrayList<SciencePageBean> pages = sciencePageTableByParentId.get(scienceItemId);
        if(pages == null) pages = new ArrayList<>();
        return pages;
    }

    /**
     * Returns all ScienceItems for a parent ScienceItem or the Button
     * @param parentId The ID of the Parent to find the children for
     */
    public ArrayList<ScienceItemBean> getScienceItems(int parentId) {
        ArrayList<ScienceItemBean> items = scienceItemTableByParentId.get(parentId);
        if(items == null) items = new ArrayList<>();
        return items;
    }

    /**
     * Returns a ScienceItem by its id.
     * @param id The Id of the ScienceItem
     */
    public ScienceItemBean getScienceItem(int id) {
        return scienceItemTableById.get(id);
    }

    public ArrayList<HandlingBean> getHandlingPages() {
        return handlingPages;
    }

    public HandlingBean getHandlingPage(int id) {
        for (HandlingBean current : getHandlingPages()) {
            if(current.getId() == id) return current;
        }
        return null;
    }

    public ArrayList<AbbreviationBean> getAbbreviations() {
        return abbrevations;
    }

    public ArrayList<GlossaryBean> getGlossary() {
        return glossary;
    }

    public OutputType getOutputType() {
        return outputType;
    }

    public boolean hasContent(int type, final int buttonId) {
        boolean val = false;

        switch (type) {
            case ContentListDisplayable.TYPE_LIST_ITEM:
                //check question
                if (!getDetailsPages(buttonId).isEmpty()) {
                    val = true;
                }

                //check Answers recursively
                if (!getListItems(buttonId).isEmpty()) {
                    //noinspection Convert2streamapi
                    for (ListItemBean listItemBean : getListItems(buttonId)) {
                        val |= hasContent(ContentListDisplayable.TYPE_LIST_ITEM, listItemBean.getId());
                    }
                }
                break;
            case ContentListDisplayable.TYPE_SCIENCE_ITEM:
                val |= !getSciencePages(buttonId).isEmpty();
                break;
            default:
                val = true;
        }

        return val;
    }

    /** Finds all DetailsPages whose title contains every whitespace-separated token of the query */
    public ArrayList<DetailsPageBean> fuzzyFindMethod(String query) {
        ArrayList<DetailsPageBean> dpb = new ArrayList<>();

        String[] args = query.split("\\s");

        for (int i = 0; i < detailsPageTableById.size(); i++) {
            int key = detailsPageTableById.keyAt(i);
            DetailsPageBean bean = detailsPageTableById.get(key);

            boolean includesAll = true;
            for (String filter: args) {
                if(filter.isEmpty()) continue;
                String title = bean.getTitle();
                includesAll &= title.toLowerCase().contains(filter.toLowerCase());

            }

            if(includesAll) dpb.add(bean);
        }

        return dpb;
    }
}
