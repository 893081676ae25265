/*
 * Maps the JSON of one home-list page into banner entries and a page of goods, each goods entry
 * carrying its base info, specs, open groups, store and share info. ListBean is the part that
 * moves between screens: it is Parcelable and writes each nested part with writeSerializable, so
 * BaseBean, SpecsBean, StaffBean and StoreBean implement Serializable and the lists go in as whole
 * objects. GetStoreGoodsListRequest and GetTuanDetailRequest reuse ListBean and its share bean in
 * their replies. Nothing here sets the fields, so each holds only what parsing fills in and stays
 * null for an absent key.
 */
package com.elvonia.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a home position (act=indexList): banners and a page of group-buy goods.
 * Field names are the JSON keys.
 */
public class HomeListData {
    private List<AdListBean> adList;
    private GoodsBean goods;

    public List<AdListBean> getAdList() {
        return adList;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    /**
     * A banner entry: an icon image and a url.
     */
    public static class AdListBean {
        private String icon;
        private String url;

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * The goods page; only its list of entries is mapped.
     */
    public static class GoodsBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Parcelable, as the pay screen receives it in its intent; the parts travel as Serializable.
         */
        public static class ListBean implements Parcelable {
            private BaseBean base;
            private List<SpecsBean> specs;
            private String sales;
            private List<StaffBean> staff;
            private StoreBean store;
            private AppShareInfoBean appShareInfo;

            public BaseBean getBase() {
                return base;
            }

            public List<SpecsBean> getSpecs() {
                return specs;
            }

            public String getSales() {
                return sales;
            }

            public List<StaffBean> getStaff() {
                return staff;
            }

            public StoreBean getStore() {
                return store;
            }

            public AppShareInfoBean getAppShareInfo() {
                return appShareInfo;
            }

            /**
             * Rebuilds through the protected constructor, which reads the parcel in the order
             * writeToParcel writes it.
             */
            public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
                @Override
                public ListBean createFromParcel(Parcel in) {
                    return new ListBean(in);
                }

                @Override
                public ListBean[] newArray(int size) {
                    return new ListBean[size];
                }
            };

            @Override
            public int describeContents() {
                // No file descriptors travel in the parcel.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                // The order here must match the constructor's reads: base, specs, sales, staff,
                // store, appShareInfo.
                parcel.writeSerializable(base);
                // The cast needs the list's runtime class to be Serializable, as ArrayList is, and
                // its elements too, which is why SpecsBean and StaffBean implement Serializable.
                parcel.writeSerializable((Serializable) specs);
                parcel.writeString(sales);
                parcel.writeSerializable((Serializable) staff);
                parcel.writeSerializable(store);
                // This compiles without a cast, so AppShareInfoBean is Serializable through
                // AppShareInfo.
                parcel.writeSerializable(appShareInfo);
            }

            /**
             * The casts take the parcel to hold what writeToParcel wrote; a null field is written
             * as null and read back as null.
             */
            @SuppressWarnings("unchecked")
            protected ListBean(Parcel in) {
                base = (BaseBean) in.readSerializable();
                specs = (List<SpecsBean>) in.readSerializable();
                sales = in.readString();
                staff = (List<StaffBean>) in.readSerializable();
                store = (StoreBean) in.readSerializable();
                appShareInfo = (AppShareInfoBean) in.readSerializable();
            }

            public static class BaseBean implements Serializable {
                private String goods_id;
                private String goods_name;
                private String goods_name_desc;
                private String default_image;
                private List<String> detail_image;
                public List<String> goods_images;

                public String getGoods_id() {
                    return goods_id;
                }

                public String getGoods_name() {
                    return goods_name;
                }

                public String getGoods_name_desc() {
                    return goods_name_desc;
                }

                public String getDefault_image() {
                    return default_image;
                }

                public List<String> getDetail_image() {
                    return detail_image;
                }
            }

            /**
             * Prices and num (the group size) are strings.
             */
            public static class SpecsBean implements Serializable {
                private String spec_id;
                private String price;
                private String market_price;
                private String cost_price;
                private String num;

                public String getSpec_id() {
                    return spec_id;
                }

                public String getPrice() {
                    return price;
                }

                public String getMarket_price() {
                    return market_price;
                }

                public String getCost_price() {
                    return cost_price;
                }

                public String getNum() {
                    return num;
                }
            }

            /**
             * An open group: its leader, seconds left and seats left.
             */
            public static class StaffBean implements Serializable {
                private String portrait;
                public String user_name;
                public long leftTime;
                public int left;
                private String tuan_id;

                public String getPortrait() {
                    return portrait;
                }

                public String getTuan_id() {
                    return tuan_id;
                }
            }

            public static class StoreBean implements Serializable {
                private String store_id;
                private String store_logo;
                private String store_name;

                public String getStore_id() {
                    return store_id;
                }

                public String getStore_logo() {
                    return store_logo;
                }

                public String getStore_name() {
                    return store_name;
                }
            }

            /**
             * Reads title, imageUrl and url inherited from AppShareInfo, so those fields must be
             * visible to this package.
             */
            public static class AppShareInfoBean extends AppShareInfo {
                public String getTitle() {
                    return title;
                }

                public String getImageUrl() {
                    return imageUrl;
                }

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}
