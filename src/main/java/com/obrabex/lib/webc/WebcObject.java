/*
 * Defines a tagged JSON wire format in which each value serializes to an object with a numeric
 * type code under "t", its payload under "p" and, for structs only, a dotted name under "n".
 * Scalar wrappers hold one value, WebcArray holds a list of any WebcObject, and WebcStruct
 * subclasses expose public WebcObject fields that are written and read by reflection under their
 * field names. A payload of unknown shape is decoded through smartObject, which picks the class
 * from the type code (and, for structs, from the name built by getName) and then calls that
 * instance's unserialize. Array elements are decoded the same way, so nesting recurses.
 */
package com.obrabex.lib.webc;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * webc数据协议对象，支持双向序列化和反序列化，自由定义复合类型
 */
public abstract class WebcObject {
    // 公共协议key
    protected static final String PROTO_KEY_TYPE    = "t";
    /**
     * Single-letter keys are shared by every type; "n" is written only by WebcStruct and
     * smartObject requires it for structs.
     */
    protected static final String PROTO_KEY_PAYLOAD = "p";
    protected static final String PROTO_KEY_NAME    = "n";

    // 基本数据类型列表
    protected static final int TYPE_NULL     = 0xFF; // null / invalid
    /**
     * These codes are written under "t"; smartObject maps each back to a class and rejects any
     * other code as a bad protocol.
     */
    protected static final int TYPE_INTEGER  = 0x01; // integer
    protected static final int TYPE_STRING   = 0x02; // string
    protected static final int TYPE_BOOL     = 0x03; // boolean
    protected static final int TYPE_ARRAY    = 0x12; // array
    protected static final int TYPE_STRUCT   = 0x11; // struct

    /*************************************** 基本对象 ****************************************/
    // Null
    public static class WebcNull extends WebcObject {
        @Override
        public JSONObject serialize() throws Exception {
            JSONObject obj = new JSONObject();
            // Only the type code is sent, with no payload, so unserialize has no state to restore
            // and accepts any input.
            obj.put(PROTO_KEY_TYPE, TYPE_NULL);
            return obj;
        }

        @Override
        public void unserialize(JSONObject obj) throws Exception {

        }
    }
    // I32
    public static class WebcInteger extends WebcObject{
        /**
         * Defaults to 0, so a struct field whose key is missing from the payload reads back as 0.
         */
        private int _val = 0;

        public WebcInteger(){

        }
        public WebcInteger set(int val){
            _val = val;
            return this;
        }
        public int get(){
            return _val;
        }

        @Override
        public JSONObject serialize() throws Exception {
            JSONObject obj = new JSONObject();
            obj.put(PROTO_KEY_TYPE, TYPE_INTEGER);
            obj.put(PROTO_KEY_PAYLOAD, _val);
            return obj;
        }

        @Override
        public void unserialize(JSONObject obj) throws Exception {
            // The type must be present and match before the payload is read; a non-numeric "t"
            // makes getInt throw instead of reaching the mismatch message.
            if (!obj.has(PROTO_KEY_TYPE)
                    || obj.getInt(PROTO_KEY_TYPE) != TYPE_INTEGER
                    || !obj.has(PROTO_KEY_PAYLOAD)) {
                throw new Exception("unserialize failed, protocol mismatch");
            }
            _val = obj.getInt(PROTO_KEY_PAYLOAD);
        }
    }
    // Bool
    public static class WebcBool extends WebcObject{
        /**
         * Boxed, so set(null) is possible; org.json's put drops a key given a null value, and the
         * result then fails this class's own payload check.
         */
        private Boolean _val = false;

        public WebcBool(){

        }
        public WebcBool set(Boolean val){
            _val = val;
            return this;
        }
        public Boolean get(){
            return _val;
        }

        @Override
        public JSONObject serialize() throws Exception {
            JSONObject obj = new JSONObject();
            obj.put(PROTO_KEY_TYPE, TYPE_BOOL);
            obj.put(PROTO_KEY_PAYLOAD, _val);
            return obj;
        }

        @Override
        public void unserialize(JSONObject obj) throws Exception {
            if (!obj.has(PROTO_KEY_TYPE)
                    || obj.getInt(PROTO_KEY_TYPE) != TYPE_BOOL
                    || !obj.has(PROTO_KEY_PAYLOAD)) {
                throw new Exception("unserialize failed, protocol mismatch");
            }
            _val = obj.getBoolean(PROTO_KEY_PAYLOAD);
        }
    }
    // String
    public static class WebcString extends WebcObject{
        /**
         * Defaults to the empty string; set(null) leaves out "p" in the same way as the boolean
         * null case.
         */
        private String _val = "";

        public WebcString(){

        }
        public WebcString set(String val){
            _val = val;
            return this;
        }
        public String get(){
            return _val;
        }

        @Override
        public JSONObject serialize() throws Exception {
            JSONObject obj = new JSONObject();
            obj.put(PROTO_KEY_TYPE, TYPE_STRING);
            obj.put(PROTO_KEY_PAYLOAD, _val);
            return obj;
        }

        @Override
        public void unserialize(JSONObject obj) throws Exception {
            if (!obj.has(PROTO_KEY_TYPE)
                    || obj.getInt(PROTO_KEY_TYPE) != TYPE_STRING
                    || !obj.has(PROTO_KEY_PAYLOAD)) {
                throw new Exception("unserialize failed, protocol mismatch");
            }
            _val = obj.getString(PROTO_KEY_PAYLOAD);
        }
    }
    /********************************************************************************************/

    /**************************************** 复合对象 ******************************************/
    // Array
    public static class WebcArray extends WebcObject{
        /**
         * Elements may be of mixed types, and each serializes itself, so their order is kept in
         * the JSON array.
         */
        private ArrayList<WebcObject> _objects = new ArrayList<WebcObject>();

        public WebcArray(){

        }

        public void addObject(WebcObject object){
            _objects.add(object);
        }

        /**
         * Returns the held list itself, so callers change the array's contents through it.
         */
        public ArrayList<WebcObject> getObjects(){
            return _objects;
        }

        @Override
        public JSONObject serialize() throws Exception {
            JSONArray payloadArray = new JSONArray();
            for (WebcObject object : _objects) {
                // Each element contributes its full tagged object, so nested arrays and structs
                // recurse.
                payloadArray.put(object.serialize());
            }

            JSONObject obj = new JSONObject();
            obj.put(PROTO_KEY_TYPE, TYPE_ARRAY);
            obj.put(PROTO_KEY_PAYLOAD, payloadArray);
            return obj;
        }

        @Override
        public void unserialize(JSONObject obj) throws Exception {
            if (!obj.has(PROTO_KEY_TYPE)
                    || obj.getInt(PROTO_KEY_TYPE) != TYPE_ARRAY
                    || !obj.has(PROTO_KEY_PAYLOAD)) {
                throw new Exception("unserialize failed, protocol mismatch");
            }

            JSONArray payloadArray = obj.getJSONArray(PROTO_KEY_PAYLOAD);
            // Elements are appended after whatever the list already holds, and each element's
            // class comes from its own type code via smartObject.
            for (int i = 0; i < payloadArray.length(); i++) {
                JSONObject jo = payloadArray.getJSONObject(i);
                WebcObject object = smartObject(jo);
                _objects.add(object);
            }
        }
    }
    // Struct
    public static class WebcStruct extends WebcObject{
        @Override
        public JSONObject serialize() throws Exception {
            // 序列化字段列表
            JSONObject payloadObject = new JSONObject();
            // getDeclaredFields covers only fields declared on the concrete subclass, not
            // inherited ones; null or non-WebcObject fields are skipped, and the field name
            // becomes the payload key. For example WebcStructTipListRequest with page 2 and cateid
            // 5 gives p = {page:{t:1,p:2}, cateid:{t:1,p:5}}.
            Field[] fields = this.getClass().getDeclaredFields();
            for(Field field : fields) {
                Object fo = field.get(this);
                if (fo instanceof WebcObject) {
                    WebcObject wo = (WebcObject)fo;
                    payloadObject.put(field.getName(), wo.serialize());
                }
            }

            JSONObject obj = new JSONObject();
            // The name lets smartObject find this class again, e.g. WebcStructTipListRequest is
            // sent as "tip.list.request".
            obj.put(PROTO_KEY_NAME, getName());
            obj.put(PROTO_KEY_TYPE, TYPE_STRUCT);
            obj.put(PROTO_KEY_PAYLOAD, payloadObject);
            return obj;
        }

        @Override
        public void unserialize(JSONObject obj) throws Exception {
            if (!obj.has(PROTO_KEY_TYPE)
                    || obj.getInt(PROTO_KEY_TYPE) != TYPE_STRUCT
                    || !obj.has(PROTO_KEY_PAYLOAD)) {
                throw new Exception("unserialize failed, protocol mismatch");
            }

            // 赋值
            JSONObject payloadObject = obj.getJSONObject(PROTO_KEY_PAYLOAD);
            // Values are decoded into the instances the fields already hold, so a nested struct
            // field keeps its declared class; keys absent from the payload leave the field's
            // default, extra keys are ignored, and "n" is not checked here.
            Field[] fields = this.getClass().getDeclaredFields();
            for(Field field : fields) {
                Object fo = field.get(this);
                if (fo instanceof WebcObject && payloadObject.has(field.getName())) {
                    WebcObject wo = (WebcObject)fo;
                    wo.unserialize(payloadObject.getJSONObject(field.getName()));
                }
            }
        }

        /*************************** 内部复合类型 **************************/
        public static class WebcStructTipListRequest extends WebcStruct{
            public WebcInteger page  = new WebcInteger();
            public WebcInteger cateid  = new WebcInteger();
        }

        public static class WebcStructTipListResponse extends WebcStruct{
            /**
             * Entries decoded into items get their classes from smartObject, so an element named
             * "tip" becomes a WebcStructTip whose fields can be read directly.
             */
            public WebcArray items = new WebcArray();
            public WebcInteger total = new WebcInteger();
        }

        public static class WebcStructTip extends WebcStruct{
            public WebcString id = new WebcString();
            public WebcString title = new WebcString();
            public WebcString summary = new WebcString();
            public WebcString content = new WebcString();
            public WebcString tag = new WebcString();
            public WebcInteger topcateid = new WebcInteger();
            public WebcInteger secdcateid = new WebcInteger();
            public WebcInteger period = new WebcInteger();
        }

        public static class WebcStructConfigLatestRequest extends WebcStruct{
            public WebcString channel = new WebcString();
            public WebcString ver = new WebcString();
        }
        public static class WebcStructConfigLatestResponse extends WebcStruct{
            public WebcBool adalliance = new WebcBool();
            public WebcBool appwall = new WebcBool();
            /**
             * A nested struct is encoded under its own name, here
             * "config.latest.response.version".
             */
            public WebcStructConfigLatestResponseVersion version = new WebcStructConfigLatestResponseVersion();
            public WebcStructConfigLatestResponseAppRecommend appRecommend = new WebcStructConfigLatestResponseAppRecommend();
        }
        public static class WebcStructConfigLatestResponseVersion extends WebcStruct{
            public WebcString date = new WebcString();
            public WebcString download = new WebcString();
            public WebcString ver = new WebcString();
            public WebcString verName = new WebcString();
            public WebcString lowest = new WebcString();
            public WebcString size = new WebcString();
            public WebcString updates = new WebcString();
        }
        /**
         * The two capitals in AppRecommend give the name "config.latest.response.app.recommend",
         * which smartObject joins back into this class name.
         */
        public static class WebcStructConfigLatestResponseAppRecommend extends WebcStruct{
            public WebcBool isExist = new WebcBool();
            public WebcString title = new WebcString();
            public WebcString apkName = new WebcString();
            public WebcString content = new WebcString();
            public WebcString link = new WebcString();
        }
    }
    /********************************************************************************************/

    // 序列化
    abstract public JSONObject serialize() throws Exception;

    // 反序列化
    abstract public void unserialize(JSONObject obj) throws Exception;

    // struct 自动根据类名识别
    protected String getName() {
        // Strips "Webc" plus one capitalised word, then lowercases each remaining capitalised word
        // and joins them with dots: WebcStructConfigLatestRequest becomes ConfigLatestRequest,
        // then "config.latest.request". Digits stay attached to the word before them, and for
        // WebcStruct itself nothing remains, so the name is empty.
        String name = "";
        Pattern pattern = Pattern.compile("([A-Z][a-z0-9]*)");
        Matcher matcher = pattern.matcher(this
                .getClass().getSimpleName()
                .replaceFirst("^Webc[A-Z][a-z0-9]+", ""));
        while (matcher.find()) {
            name += (name.length() > 0 ? "." : "")
                    + matcher.group(1).toLowerCase();
        }
        return name;
    }

    // 根据 JSONObject 原生数据，智能识别类型创建结果 Object
    public static WebcObject smartObject(JSONObject obj) throws Exception {
        // Every encoded value must carry "t"; without it no class can be chosen.
        if (!obj.has(PROTO_KEY_TYPE)) {
            throw new Exception("bad protocol");
        }
        String objClsName = null;
        switch (obj.getInt(PROTO_KEY_TYPE)) {
            case TYPE_NULL    : objClsName = "WebcNull"; break;
            case TYPE_INTEGER : objClsName = "WebcInteger"; break;
            case TYPE_STRING  : objClsName = "WebcString"; break;
            case TYPE_BOOL    : objClsName = "WebcBool"; break;
            case TYPE_STRUCT  : {
                // The type code alone does not say which struct subclass to build, so a struct
                // without a name is rejected.
                if (!obj.has(PROTO_KEY_NAME)) {
                    throw new Exception("bad protocol");
                }
                // The struct subclasses are nested inside WebcStruct, so "$" separates the two
                // nesting levels in the binary class name.
                objClsName = "WebcStruct$WebcStruct";
                // This reverses getName. Dots and underscores are not captured, so
                // "config.latest.request" yields the parts config, latest and request. Each part
                // is capitalised and appended, giving "WebcStructConfigLatestRequest", a class nested
                // in WebcStruct.
                Pattern pattern = Pattern.compile("_?([a-z0-9]+)");
                Matcher matcher = pattern.matcher(obj.getString(PROTO_KEY_NAME));
                while (matcher.find()) {
                    objClsName += matcher.group(1).substring(0, 1).toUpperCase()
                            + matcher.group(1).substring(1);
                }
                break;
            }
            case TYPE_ARRAY : objClsName = "WebcArray"; break;
            // Unknown type codes fail here rather than being decoded as a default type.
            default           : throw new Exception("bad protocol");
        }
        // 按类名反射创建对象并反序列化; every class named above is nested in WebcObject
        WebcObject wo = (WebcObject)Class.forName(WebcObject.class.getName() + "$" + objClsName).newInstance();
        // The new instance re-checks the type code itself and, for arrays and structs, recurses
        // into the payload.
        wo.unserialize(obj);
        return wo;
    }
}
