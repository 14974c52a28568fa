/*
 * Parses the app's content JSON into a Jackson tree and turns its top-level sections into bean
 * lists and lookup tables. The tree comes from a string passed in, or from the AES-encrypted
 * private file written by AutoUpdater, falling back to the copy bundled in the assets when that
 * file is missing or fails to read. The constructor loads the tree once; each build method then
 * reads one section of it and creates fresh objects on every call. The table builders return a
 * two-element array: index 0 maps id to bean, index 1 maps parent id to the list of children.
 */
package com.mimelor.rub.caps_tape.data;

import android.content.Context;
import android.util.SparseArray;

import com.mimelor.rub.caps_tape.beans.AbbreviationBean;
import com.mimelor.rub.caps_tape.beans.DetailsPageBean;
import com.mimelor.rub.caps_tape.beans.GlossaryBean;
import com.mimelor.rub.caps_tape.beans.HandlingBean;
import com.mimelor.rub.caps_tape.beans.ListItemBean;
import com.mimelor.rub.caps_tape.beans.PositionBean;
import com.mimelor.rub.caps_tape.beans.ScienceItemBean;
import com.mimelor.rub.caps_tape.beans.SciencePageBean;
import com.mimelor.rub.caps_tape.util.Log;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class JSONLoader {

    private static final String TAG = "JSONLoader";

    /**
     * One name serves for the private stored file, the bundled asset and the file AutoUpdater
     * writes.
     */
    public static final String FILENAME = "d";

    private static final String NODE_NAME_POSITIONS = "positions";
    private static final String NODE_NAME_BODYPARTS = "list_items";
    private static final String NODE_NAME_DETAILSROOT = "details_pages";
    private static final String NODE_NAME_HANDLING = "handling";

    private static final String NODE_NAME_SCIENCE_PAGES = "science_pages";
    private static final String NODE_NAME_SCIENCE_ITEMS = "science_items";

    private static final String NODE_NAME_ABBREVIATIONS = "abbreviations";
    private static final String NODE_NAME_GLOSSARY = "glossary";

    private static final String NODE_NAME_OUTPUT = "output";

    /**
     * Root of the parsed document, set only by preloadData; loadFromAssets returns null on
     * failure, which leaves it null.
     */
    private JsonNode data;

    //loads from internal storage, falling back to local assets
    public JSONLoader(Context context) {
        preloadData(context, null);
    }

    //loads from String argument
    public JSONLoader(Context context, String jsonData) {
        preloadData(context, jsonData);
    }

    public JsonNode loadJsonData() {
        return data;
    }

    /**
     * FileNotFoundException is caught before IOException because it is a subclass; with an
     * injected string only the JSON parse branch can fire.
     */
    private void preloadData(Context context, String jsonData) {
        try {
            if (jsonData != null) {
                Log.d(TAG, "Using injected JSON Data");
                ObjectMapper mapper = new ObjectMapper();
                data = mapper.readTree(jsonData);
            } else {
                data = loadFromInternalStorage(context);
                Log.d(TAG, "Success; using updated file");
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "Failed to use updated file; using installed asset instead");
            // A missing private file, for example before any update or after
            // deleteInternalStorageFile, falls back to the bundled asset.
            data = loadFromAssets(context);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            // A corrupt updated file falls back to the installed asset as well.
            if (jsonData == null) data = loadFromAssets(context);
        } catch (IOException e) {
            e.printStackTrace();
            // Only the stored-file path falls back; injected data that fails to parse or read
            // leaves data null.
            if (jsonData == null) data = loadFromAssets(context);
        }
    }

    private JsonNode loadFromAssets(Context context) {
        ObjectMapper mapper = new ObjectMapper();

        try {
            // The asset has the same name as the stored file but is read without decryption.
            InputStream is = context.getResources().getAssets().open(FILENAME);
            return mapper.readTree(is);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, so callers get null when the asset cannot be
        // opened or parsed.
        return null;
    }

    private JsonNode loadFromInternalStorage(Context context) throws IOException {
        Log.d(TAG, "Trying to use updated file from internal storage");
        ObjectMapper mapper = new ObjectMapper();

        try {
            String s = "ENCRYPTION_KEY_PLACEHOLDER_VALUE";
            // The key must be derived exactly as in AutoUpdater.retrieveUpdate, or decryption
            // produces unreadable bytes.
            SecretKeySpec sks = new SecretKeySpec(s.substring(0, 16).getBytes(), "AES");

            Cipher c = Cipher.getInstance("AES");

            c.init(Cipher.DECRYPT_MODE, sks);

            FileInputStream fis = context.openFileInput(FILENAME);
            CipherInputStream cis = new CipherInputStream(fis, c);

            // Parse and read errors from the decrypted stream propagate to preloadData, which then
            // switches to the asset copy.
            return mapper.readTree(cis);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // cipher unavailable: read the file unencrypted
        return mapper.readTree(context.openFileInput(FILENAME));
    }

    /**
     * Returns Context.deleteFile's result, true only when a file was removed; afterwards the
     * no-string constructor loads from the assets.
     */
    public static boolean deleteInternalStorageFile(Context context) {
        Log.d(TAG, "Deleting internal storage file");
        return context.deleteFile(FILENAME);
    }

    /**
     * Keeps the order of the JSON array, with its size used as the initial capacity.
     */
    public ArrayList<PositionBean> buildPositionList() {
        JsonNode positionJson = data.get(NODE_NAME_POSITIONS);

        ArrayList<PositionBean> positions = new ArrayList<>(positionJson.size());

        for (JsonNode current : positionJson) {
            positions.add(buildPositionBean(current));
        }

        return positions;
    }

    public SparseArray[] buildListItemTable() {
        JsonNode listItemJson = data.get(NODE_NAME_BODYPARTS);

        SparseArray<ListItemBean> listItemList = new SparseArray<>(listItemJson.size());
        SparseArray<ArrayList<ListItemBean>> listItemTableByParentId = new SparseArray<>(listItemJson.size());

        for (JsonNode current : listItemJson) {
            ListItemBean bean = buildListItemBean(current);

            // With a duplicate id, the later entry replaces the earlier one in this table, but
            // both remain in their parent's list.
            listItemList.put(current.get("id").asInt(), bean);

            // A parent value that cannot be read as an int, such as JSON null, files the item
            // under key 0.
            listItemTableByParentId = putIntoList(listItemTableByParentId, current.get("parent").asInt(0), bean);
        }

        // AppData relies on this order: index 0 is the id table, index 1 is the parent table.
        return new SparseArray[]{
                listItemList,
                listItemTableByParentId
        };
    }

    public SparseArray[] buildDetailsPageTable() {
        JsonNode detailsPages = data.get(NODE_NAME_DETAILSROOT);

        SparseArray<DetailsPageBean> detailsPageList = new SparseArray<>(detailsPages.size());
        SparseArray<ArrayList<DetailsPageBean>> detailsPageTableByParentId = new SparseArray<>(detailsPages.size());

        for (JsonNode currentPage : detailsPages) {
            DetailsPageBean bean = buildDetailsPageBean(currentPage);
            detailsPageList.put(currentPage.get("id").asInt(), bean);

            // A page can name several parents, and the same bean is added to each one's list;
            // details_parent [3, 7] puts it under both 3 and 7.
            for (JsonNode currentParentJson : currentPage.get("details_parent")) {
                detailsPageTableByParentId = putIntoList(detailsPageTableByParentId, currentParentJson.asInt(), bean);
            }
        }

        return new SparseArray[]{
                detailsPageList,
                detailsPageTableByParentId
        };
    }

    /**
     * Not indexed by id; AppData.getHandlingPage searches this list one entry at a time.
     */
    public ArrayList<HandlingBean> buildHandlingPages() {
        JsonNode handlingPagesJson = data.get(NODE_NAME_HANDLING);

        ArrayList<HandlingBean> beans = new ArrayList<>();

        for (JsonNode current : handlingPagesJson) {
            beans.add(buildHandlingBean(current));
        }
        return beans;
    }

    public SparseArray[] buildScienceItemTable() {
        JsonNode scienceItemsJson = data.get(NODE_NAME_SCIENCE_ITEMS);

        SparseArray<ScienceItemBean> scienceItemList = new SparseArray<>(scienceItemsJson.size());
        SparseArray<ArrayList<ScienceItemBean>> scienceItemTableByParentId = new SparseArray<>(scienceItemsJson.size());

        for (JsonNode scienceItemJson : scienceItemsJson) {
            ScienceItemBean bean = buildScienceItemBean(scienceItemJson);

            // This table is keyed by the bean's id, not by reading the JSON id again as the other
            // tables do.
            scienceItemList.put(bean.getId(), bean);
            // As with list items, an unreadable parent files the item under key 0.
            scienceItemTableByParentId = putIntoList(scienceItemTableByParentId, scienceItemJson.get("parent").asInt(0), bean);
        }

        return new SparseArray[]{
                scienceItemList,
                scienceItemTableByParentId
        };
    }

    public SparseArray[] buildSciencePageTable() {
        JsonNode sciencePageJson = data.get(NODE_NAME_SCIENCE_PAGES);

        SparseArray<SciencePageBean> sciencePageList = new SparseArray<>(sciencePageJson.size());
        SparseArray<ArrayList<SciencePageBean>> sciencePageTableByParentId = new SparseArray<>(sciencePageJson.size());

        for (JsonNode sciencePageJsonChild : sciencePageJson) {
            SciencePageBean bean = buildSciencePageBean(sciencePageJsonChild);
            sciencePageList.put(sciencePageJsonChild.get("id").asInt(), bean);

            // A page with several entries in science_parent appears in every one of those parents'
            // lists.
            for (JsonNode parentIdJson : sciencePageJsonChild.get("science_parent")) {
                //make sure all parents have that item included
                sciencePageTableByParentId = putIntoList(sciencePageTableByParentId, parentIdJson.asInt(), bean);
            }
        }

        return new SparseArray[]{
                sciencePageList,
                sciencePageTableByParentId
        };
    }

    public ArrayList<AbbreviationBean> buildAbbreviationsList() {
        JsonNode abbreviationsJson = data.get(NODE_NAME_ABBREVIATIONS);

        ArrayList<AbbreviationBean> abbreviations = new ArrayList<>(abbreviationsJson.size());

        for (JsonNode current : abbreviationsJson) {
            abbreviations.add(buildAbbreviationBean(current));
        }
        return abbreviations;
    }

    public ArrayList<GlossaryBean> buildGlossaryList() {
        JsonNode glossaryJson = data.get(NODE_NAME_GLOSSARY);

        ArrayList<GlossaryBean> glossary = new ArrayList<>(glossaryJson.size());

        for (JsonNode current : glossaryJson) {
            glossary.add(buildGlossaryBean(current));
        }

        return glossary;
    }

    /**
     * Maps the output string to the enum; "sciencedata" gives SCIENCE, and any unknown value gives
     * NONE. AutoUpdater skips update checks only for TRIAL.
     */
    public OutputType buildOutputType() {
        String rawType = data.get(NODE_NAME_OUTPUT).asText();
        OutputType out;
        switch (rawType) {
            case "data":
                out = OutputType.FULL;
                break;
            case "sciencedata":
                out = OutputType.SCIENCE;
                break;
            case "videodata":
                out = OutputType.VIDEO;
                break;
            case "trial":
                out = OutputType.TRIAL;
                break;
            case "dump":
                out = OutputType.DUMP;
                break;
            default:
                out = OutputType.NONE;
        }
        return out;
    }

    /* private bean builder methods */


    private SciencePageBean buildSciencePageBean(JsonNode current) {
        // The bean keeps its own copy of the parent ids, separate from the parent table built in
        // buildSciencePageTable.
        ArrayList<Integer> parents = new ArrayList<>();
        for (JsonNode parentJson : current.get("science_parent")) {
            parents.add(parentJson.asInt());
        }

        return new SciencePageBean(current.get("id").asInt(),
                current.get("science_title").asText(),
                current.get("science_abstract").asText(),
                current.get("science_author").asText(),
                current.get("science_journal").asText(),
                current.get("science_publisher").asText(),
                current.get("science_link").asText(),
                current.get("science_year").asText(),
                parents);
    }


    private HandlingBean buildHandlingBean(JsonNode current) {
        return new HandlingBean(current.get("id").asInt(),
                current.get("handling_title").asText(),
                current.get("handling_videoname").asText(),
                current.get("handling_description").asText());
    }


    private PositionBean buildPositionBean(JsonNode current) {
        ArrayList<String> videos = new ArrayList<>();
        ArrayList<String> trialVideos = new ArrayList<>();

        // Every element name goes into videos, and only the flagged ones also go into trialVideos,
        // so trialVideos is a subset in the same order.
        for (JsonNode videoNDocument : current.get("pos_elements")) {
            String name = videoNDocument.get("name").asText();

            videos.add(name);

            // A flag Jackson cannot read as true counts as false, which leaves the video out of
            // the trial list.
            if (videoNDocument.get("included_in_trial").asBoolean()) {
                trialVideos.add(name);
            }
        }


        // The positions are read as doubles straight from posXPercent and posYPercent; no range
        // check is made here.
        return new PositionBean(current.get("name").asText(),
                current.get("posXPercent").asDouble(),
                current.get("posYPercent").asDouble(),
                videos, trialVideos);
    }

    /**
     * An unreadable parent becomes 0, which matches the key buildListItemTable uses for the same
     * item.
     */
    private ListItemBean buildListItemBean(JsonNode current) {
        return new ListItemBean(current.get("id").asInt(),
                current.get("parent").asInt(0),
                current.get("name").asText(),
                current.get("priority").asInt());
    }

    private DetailsPageBean buildDetailsPageBean(JsonNode current) {
        ArrayList<Integer> details_parents = new ArrayList<>();

        for (JsonNode currentParentJson : current.get("details_parent")) {
            details_parents.add(currentParentJson.asInt());
        }

        // All tape fields are kept as text with no numeric parsing, so any value in the JSON
        // passes through as written.
        return new DetailsPageBean(current.get("id").asInt(),
                current.get("details_title").asText(),
                current.get("details_videoname").asText(),
                details_parents,
                current.get("tape_position").asText(),
                current.get("tape_type").asText(),
                current.get("tape_length").asText(),
                current.get("tape_start").asText(),
                current.get("tape_end").asText(),
                current.get("tape_tech").asText());

    }

    private ScienceItemBean buildScienceItemBean(JsonNode scienceItemJson) {
        //if invalid format, ParentID 0 will be returned
        return new ScienceItemBean(scienceItemJson.get("id").asInt(),
                scienceItemJson.get("parent").asInt(0),
                scienceItemJson.get("name").asText());
    }

    private AbbreviationBean buildAbbreviationBean(JsonNode current) {
        return new AbbreviationBean(current.get("abbr").asText(), current.get("phrase").asText());
    }

    private GlossaryBean buildGlossaryBean(JsonNode current) {
        return new GlossaryBean(current.get("term").asText(), current.get("definition").asText());
    }

    /**
     * Appends data to the list under key, creating the list on first use, so items keep the order
     * they arrive in. It changes and returns the same table it was given, so a caller's
     * reassignment keeps the same reference.
     */
    private SparseArray putIntoList(SparseArray table, int key, Object data) {
        ArrayList<Object> list = (ArrayList<Object>) table.get(key);
        //if there is no list for this key yet, generate a new one.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(data);
        // The put is needed for a newly created list; for an existing one it stores the same list
        // again.
        table.put(key, list);

        return table;
    }

}
