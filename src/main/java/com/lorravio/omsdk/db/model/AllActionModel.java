/*
 * Holds a code, a msg and a DataBean whose assList carries one page of action entries, and looks
 * up entries in that page. getListBean finds an entry by exact name and remembers each hit in a
 * per-instance map. getIdleData returns the first entry marked idle. Each entry parses its def3
 * JSON text into an AllActionDataListInfoModel the first time it is asked, using the one static
 * Gson. getMotionType and getIdleData both read action_name_en from that parsed model, so calling
 * either can trigger the parse.
 */
package com.lorravio.omsdk.db.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllActionModel {
    private String code;
    private String msg;
    private DataBean data;

    /**
     * One static copy is shared by every instance and by every ListBean for parsing def3; a single
     * Gson object can be used from several threads.
     */
    private static Gson sGson = new Gson();
    /**
     * Cache of name to entry, filled only by getListBean. Only hits are stored, so a name with no
     * match rescans the list on every call. Entries also stay in place after setData replaces
     * data.
     */
    private Map<String, DataBean.AssListBean.ListBean> mNameToListBeans = new HashMap<>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Returns the first entry whose name equals action_code, or null. A cached name is answered
     * without reading data at all. Otherwise the list is scanned in order, so with duplicate names
     * the earliest entry is both returned and cached. An uncached lookup reads
     * data.assList.getList() directly, so data and its assList must be set before one.
     */
    public DataBean.AssListBean.ListBean getListBean(String action_code) {
        if (!mNameToListBeans.containsKey(action_code)) {
            for (DataBean.AssListBean.ListBean listBean : data.assList.getList()) {
                // action_code is the argument to equals, so a null action_code never matches. Each
                // entry's own name must be non-null here.
                if (listBean.getName().equals(action_code)) {
                    mNameToListBeans.put(action_code, listBean);
                    return listBean;
                }
            }
            return null;
        } else {
            return mNameToListBeans.get(action_code);
        }
    }

    /**
     * Returns the first entry, in list order, that counts as idle: its parsed def3 has
     * action_name_en exactly "idle" (case-sensitive), or its name equals the fixed literal below.
     * A null data or assList gives null, and so does no match. Every entry scanned up to the match
     * has its def3 parsed and cached as a side effect.
     */
    public DataBean.AssListBean.ListBean getIdleData() {
        if (data != null && data.assList != null) {
            for (DataBean.AssListBean.ListBean listBean : data.assList.getList()) {
                AllActionDataListInfoModel model = listBean.getDetailInfoModel();
                // The literal is the receiver of equals, so a null action_name_en is simply no
                // match. The name check runs even when def3 yields no model.
                if ((model != null && "idle".equals(model.getAction_name_en())) || listBean.getName().equals("站立")) {
                    return listBean;
                }
            }
        }
        return null;
    }

    /**
     * Only assList is read by the lookups above.
     */
    public static class DataBean {

        private AssListBean assList;
        /**
         * The element type is left open, and nothing in this file reads its items.
         */
        private List<?> typeList;

        public AssListBean getAssList() {
            return assList;
        }

        public void setAssList(AssListBean assList) {
            this.assList = assList;
        }

        public List<?> getTypeList() {
            return typeList;
        }

        public void setTypeList(List<?> typeList) {
            this.typeList = typeList;
        }

        /**
         * The paging counters are kept as given; the lookups here read only list.
         */
        public static class AssListBean {
            private int page;
            private int pageCount;
            private int start;
            private int total;
            private List<ListBean> list;

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public int getPageCount() {
                return pageCount;
            }

            public void setPageCount(int pageCount) {
                this.pageCount = pageCount;
            }

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            /**
             * One action entry. def3 holds JSON text that getDetailInfoModel turns into an
             * AllActionDataListInfoModel, and getMotionType and the outer getIdleData read it from
             * there.
             */
            public static class ListBean {

                private String create_time;
                private String def1;
                private String def2;
                private String def3;
                private String file_path;
                private String file_path_kp;
                private String id;
                private String layer_path;
                private String layer_path_kp;
                private String lx_code;
                private String name;
                private String seq;
                private String sex;
                private String size;
                private String size_kp;
                private String thumbnail_path;
                private String thumbnail_path_kp;
                private String vip_code;
                private String vip_img;
                private String vip_name;
                private List<String> action_type;
                private List<String> level_code;
                private List<String> sc_code;
                private List<String> xnjc_code;
                /**
                 * Cache for the parsed def3. It is filled only by getDetailInfoModel and stays
                 * null until a parse gives a non-null result.
                 */
                private AllActionDataListInfoModel allActionDataListInfoModell;
                /**
                 * Public mutable flag that starts false; nothing in this class changes it.
                 */
                public boolean hasPositionChange = false;

                public String getCreate_time() {
                    return create_time;
                }

                public void setCreate_time(String create_time) {
                    this.create_time = create_time;
                }

                public String getDef1() {
                    return def1;
                }

                public void setDef1(String def1) {
                    this.def1 = def1;
                }

                public String getDef2() {
                    return def2;
                }

                public void setDef2(String def2) {
                    this.def2 = def2;
                }

                public String getDef3() {
                    return def3;
                }

                public void setDef3(String def3) {
                    this.def3 = def3;
                }

                public String getFile_path() {
                    return file_path;
                }

                public void setFile_path(String file_path) {
                    this.file_path = file_path;
                }

                public String getFile_path_kp() {
                    return file_path_kp;
                }

                public void setFile_path_kp(String file_path_kp) {
                    this.file_path_kp = file_path_kp;
                }

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getLayer_path() {
                    return layer_path;
                }

                public void setLayer_path(String layer_path) {
                    this.layer_path = layer_path;
                }

                public String getLayer_path_kp() {
                    return layer_path_kp;
                }

                public void setLayer_path_kp(String layer_path_kp) {
                    this.layer_path_kp = layer_path_kp;
                }

                public String getLx_code() {
                    return lx_code;
                }

                public void setLx_code(String lx_code) {
                    this.lx_code = lx_code;
                }

                public String getName() {
                    return name;
                }

                /**
                 * Returns action_name_en from the parsed def3. It returns null when def3 is unset,
                 * gives no model, or has a null or empty name, so an empty string never reaches
                 * callers and a null check is enough. The first call may parse def3.
                 */
                public String getMotionType() {
                    AllActionDataListInfoModel model = getDetailInfoModel();
                    if (model != null && !TextUtils.isEmpty(model.getAction_name_en())) {
                        return model.getAction_name_en();
                    } else {
                        return null;
                    }
                }

                /**
                 * Built from def3 through sGson.fromJson on the first call and then kept. While def3 is
                 * null or empty, or the result is null, it is retried on every call. Once built,
                 * later setDef3 calls do not change it.
                 */
                public AllActionDataListInfoModel getDetailInfoModel() {
                    if (allActionDataListInfoModell == null && !TextUtils.isEmpty(def3)) {
                        allActionDataListInfoModell = sGson.fromJson(def3, AllActionDataListInfoModel.class);
                    }
                    return allActionDataListInfoModell;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getSeq() {
                    return seq;
                }

                public void setSeq(String seq) {
                    this.seq = seq;
                }

                public String getSex() {
                    return sex;
                }

                public void setSex(String sex) {
                    this.sex = sex;
                }

                public String getSize() {
                    return size;
                }

                public void setSize(String size) {
                    this.size = size;
                }

                public String getSize_kp() {
                    return size_kp;
                }

                public void setSize_kp(String size_kp) {
                    this.size_kp = size_kp;
                }

                public String getThumbnail_path() {
                    return thumbnail_path;
                }

                public void setThumbnail_path(String thumbnail_path) {
                    this.thumbnail_path = thumbnail_path;
                }

                public String getThumbnail_path_kp() {
                    return thumbnail_path_kp;
                }

                public void setThumbnail_path_kp(String thumbnail_path_kp) {
                    this.thumbnail_path_kp = thumbnail_path_kp;
                }

                public String getVip_code() {
                    return vip_code;
                }

                public void setVip_code(String vip_code) {
                    this.vip_code = vip_code;
                }

                public String getVip_img() {
                    return vip_img;
                }

                public void setVip_img(String vip_img) {
                    this.vip_img = vip_img;
                }

                public String getVip_name() {
                    return vip_name;
                }

                public void setVip_name(String vip_name) {
                    this.vip_name = vip_name;
                }

                public List<String> getAction_type() {
                    return action_type;
                }

                public void setAction_type(List<String> action_type) {
                    this.action_type = action_type;
                }

                public List<String> getLevel_code() {
                    return level_code;
                }

                public void setLevel_code(List<String> level_code) {
                    this.level_code = level_code;
                }

                public List<String> getSc_code() {
                    return sc_code;
                }

                public void setSc_code(List<String> sc_code) {
                    this.sc_code = sc_code;
                }

                public List<String> getXnjc_code() {
                    return xnjc_code;
                }

                public void setXnjc_code(List<String> xnjc_code) {
                    this.xnjc_code = xnjc_code;
                }

            }
        }
    }
}
