/*
 * Factory for route intents. Each method builds a RouteIntent or subclass whose data URI uses the
 * taocz scheme, or newtaocz in one case, with a host that names the target screen, sometimes
 * seeded with query parameters. Callers chain the returned wrapper's setters, then pass getIntent
 * to the activity starter. Arguments are concatenated into URIs as given; only the keyword search
 * encodes its argument.
 */
package com.elvonia.mobile.intent;

import android.net.Uri;
import android.os.Parcelable;

import com.elvonia.mobile.business.photo.PhotoPickerIntentBuilder;
import com.elvonia.mobile.data.CartOrderMsg;
import com.elvonia.mobile.data.PayGoods;

public class Router {
    /**
     * Wraps any URL string as is, with no typed setters.
     */
    public static RouteIntent forUrl(String url) {
        return new RouteIntent(url);
    }

    /**
     * Returns a photo picker builder on the choosephoto route; its options are set through that
     * builder.
     */
    public static PhotoPickerIntentBuilder choosePhoto() {
        return new PhotoPickerIntentBuilder("taocz://choosephoto");
    }

    /**
     * The tab index is stored as an int extra. TabIntent.getTabIndex reads it back, falls back to
     * the URI's tabIndex query and defaults to 0.
     */
    public static RouteIntent mainTab(int tabIndex) {
        return new TabIntent("taocz://main").setTabIndex(tabIndex);
    }

    public static RouteIntent cartDetail() {
        return new RouteIntent("taocz://cartdetail");
    }

    public static RouteIntent myInfo() {
        return new RouteIntent("taocz://myinfo");
    }

    public static RouteIntent register() {
        return new RouteIntent("taocz://regist");
    }

    /**
     * The page address and title are added afterwards through WebIntent.setUrl and setTitle.
     */
    public static WebIntent webPage() {
        return new WebIntent("taocz://web");
    }

    /**
     * Returns a TagIntent so callers can attach a tag to the address manager route.
     */
    public static TagIntent manageAddress() {
        return new TagIntent("taocz://manageraddress");
    }

    public static RouteIntent loginWeb() {
        return new RouteIntent("taocz://loginweb");
    }

    public static RouteIntent oldShopDetail(String shopId, String operationTitle) {
        return new RouteIntent("taocz://oldershopdetail?shopId=" + shopId + "&operationTitle=" + operationTitle);
    }

    public static RouteIntent serviceItemDetail() {
        return new RouteIntent("taocz://serviceitemdetail");
    }

    public static RouteIntent articleList() {
        return new RouteIntent("taocz://articlelist");
    }

    public static RouteIntent serviceItemList(String serviceId, String operationTitle) {
        return new RouteIntent("taocz://serviceitemlist?service_id=" + serviceId + "&operationTitle=" + operationTitle);
    }

    /**
     * Shares the serviceitemdetail host with serviceItemDetail and serviceItemDetailBySer. The
     * query keys chosen here decide what the receiving screen can read.
     */
    public static RouteIntent serviceItemDetailById(String itemId, String operationTitle) {
        return new RouteIntent("taocz://serviceitemdetail?itemId=" + itemId + "&operationTitle=" + operationTitle);
    }

    /**
     * orderDetail and groupBuyDetail share OrderDetailIntent but target different hosts.
     */
    public static OrderDetailIntent orderDetail() {
        return new OrderDetailIntent("taocz://orderdetail");
    }

    public static OrderDetailIntent groupBuyDetail() {
        return new OrderDetailIntent("taocz://tuandetail");
    }

    public static OrderStatusIntent serviceOrderList() {
        return new OrderStatusIntent("taocz://serorderlist");
    }

    public static RouteIntent searchGoodsList() {
        return new RouteIntent("taocz://searchgoodslist");
    }

    public static RouteIntent search() {
        return new RouteIntent("taocz://search");
    }

    public static RouteIntent goodsDetailCart() {
        return new RouteIntent("taocz://goodsdetailcart");
    }

    /**
     * The keyword passes through Uri.encode, so spaces and ampersands stay part of the value. For
     * example, "tea & cups" becomes keyword=tea%20%26%20cups.
     */
    public static RouteIntent searchGoodsListByKeyword(String keyword) {
        return new RouteIntent("taocz://searchgoodslist?keyword=" + Uri.encode(keyword));
    }

    public static RouteIntent categoryGoodsList() {
        return new RouteIntent("taocz://categorygoodslist");
    }

    /**
     * This is the only route with the newtaocz scheme, so isSameTarget never matches it against
     * the taocz categorygoodslist route.
     */
    public static RouteIntent categoryGoodsListNew(String cateId, String operationTitle) {
        return new RouteIntent("newtaocz://categorygoodslist?cateId=" + cateId + "&operationTitle=" + operationTitle);
    }

    public static RouteIntent shopGoodsList(String shopId, String operationTitle) {
        return new RouteIntent("taocz://shopgoodslist?shopId=" + shopId + "&operationTitle=" + operationTitle);
    }

    public static RouteIntent yktAddress() {
        return new RouteIntent("taocz://yktaddress");
    }

    public static RouteIntent pickup() {
        // Declared to return RouteIntent although it builds a TagIntent, so callers must cast
        // before calling setTag.
        return new TagIntent("taocz://pickup");
    }

    public static RouteIntent operationGoodsList(String operationTitle, String operationType) {
        // Uses the query keys title and type rather than operationTitle.
        return new RouteIntent("taocz://operationgoodslist?title=" + operationTitle + "&type=" + operationType);
    }

    public static CartPayIntent payOrder() {
        return new CartPayIntent("taocz://payorder");
    }

    public static CartPayIntent payOrderFromCart(CartOrderMsg cartOrderMsg) {
        // payOrder, payOrderFromCart and payOrderById share the payorder route and differ only in
        // which CartPayIntent extra is set. goPayOrder has its own gopayorder route.
        return new CartPayIntent("taocz://payorder").setCartOrderMsg(cartOrderMsg);
    }

    public static CartPayIntent goPayOrder(PayGoods payGoods) {
        return new CartPayIntent("taocz://gopayorder").setPayGoods(payGoods);
    }

    public static CartPayIntent payOrderById(String orderId) {
        return new CartPayIntent("taocz://payorder").setOrderId(orderId);
    }

    public static AddressIntent addAddress() {
        return new AddressIntent("taocz://addaddress");
    }

    public static RouteIntent address() {
        return new RouteIntent("taocz://address");
    }

    /**
     * FlagIntent lets the caller pass one boolean to the cart address chooser.
     */
    public static FlagIntent cartChooseAddress() {
        return new FlagIntent("taocz://cartchooseaddress");
    }

    public static RouteIntent goodsDetail(String goodsId, String specId) {
        // The ids are concatenated as given, so a null spec id becomes the literal text null in
        // the query.
        return new RouteIntent("taocz://goodsdetail?goodsId=" + goodsId + "&specId=" + specId);
    }

    public static RouteIntent combination(int id) {
        return new RouteIntent("taocz://combination?aid=" + id);
    }

    public static OrderTypeIntent order() {
        return new OrderTypeIntent("taocz://order");
    }

    public static OrderListIntent scanOrder() {
        return new OrderListIntent("taocz://scanorder");
    }

    public static OrderFilterIntent serviceGoodOrder() {
        return new OrderFilterIntent("taocz://servicegoodorder");
    }

    public static RouteIntent setting() {
        return new RouteIntent("taocz://set");
    }

    public static RouteIntent scanOrderDetail() {
        return new RouteIntent("taocz://scanorderdetail");
    }

    public static RouteIntent aboutUs() {
        return new RouteIntent("taocz://aboutour");
    }

    public static SafeOrderIdIntent paySuccess() {
        return new SafeOrderIdIntent("taocz://paysuccess");
    }

    public static RouteIntent couponList(int couponId, Parcelable couponList, int isUsable) {
        // Delegates to CouponListIntent, whose constructor fixes the couponlist route and stores
        // all three values.
        return new CouponListIntent(couponId, couponList, isUsable);
    }

    public static OrderIdIntent shippingDetail() {
        return new OrderIdIntent("taocz://shippingdetail");
    }

    public static OrderIdIntent serviceShipping() {
        return new OrderIdIntent("taocz://serviceshipping");
    }

    public static RegionIntent detailAddress() {
        return new RegionIntent("taocz://detailaddress");
    }

    public static PasswordIntent modifyPassword() {
        return new PasswordIntent("taocz://modifypassword");
    }

    public static RouteIntent myWallet(Parcelable wallet) {
        // WalletIntent fixes the mywallet route and stores the Parcelable. An account can be added
        // with setAccount after a cast.
        return new WalletIntent(wallet);
    }

    public static CityIntent chooseAddress() {
        return new CityIntent("taocz://chooseaddress");
    }

    public static StoreIntent storeDetail(String storeId) {
        // The store id goes into the URI query, but StoreIntent.getStoreId reads only the storeId
        // extra. setStoreId must also be called for that getter to return it.
        return new StoreIntent("taocz://storedetail?storeId=" + storeId);
    }

    public static RouteIntent chooseCity() {
        return new RouteIntent("taocz://choosecity");
    }

    public static RouteIntent fakeReceipt() {
        return new RouteIntent("taocz://faketoture");
    }

    public static LoginIntent safeAndAccount() {
        return new LoginIntent("taocz://safeandaccount");
    }

    public static RouteIntent debug() {
        return new RouteIntent("taocz://debug");
    }

    public static RouteIntent nativeLogin() {
        return new RouteIntent("taocz://nativelogin");
    }

    public static RouteIntent chooseCityIndex() {
        return new RouteIntent("taocz://choosecityindex");
    }

    public static SearchIntent searchAndStore() {
        return new SearchIntent("taocz://searchandstore");
    }

    /**
     * CategoryIntent takes the category id, name and top-level name through its setters.
     */
    public static CategoryIntent threeCate() {
        return new CategoryIntent("taocz://threecate");
    }

    public static ItemIntent ensureService() {
        return new ItemIntent("taocz://ensureservice");
    }

    public static ServiceGoodsIntent ensureServiceGoods() {
        return new ServiceGoodsIntent("taocz://ensuregoodservice");
    }

    public static RouteIntent serviceCategoryList(String operationTitle) {
        return new RouteIntent("taocz://servicecategorylist?operationTitle=" + operationTitle);
    }
    public static RouteIntent serviceList(String operationTitle) {
        return new RouteIntent("taocz://servicelist?operationTitle=" + operationTitle);
    }

    public static RouteIntent serviceGoodsDetail(String serviceGoodsId, String specId) {
        // Uses the same goodsId and specId query keys as goodsDetail, but on the
        // servicegoodsdetail host.
        return new RouteIntent("taocz://servicegoodsdetail?goodsId=" + serviceGoodsId + "&specId=" + specId);
    }

    public static RouteIntent serviceItemDetailBySer(String serId, String itemId) {
        // Shares the serviceitemdetail host with two other builders but sends serId and itemId.
        return new RouteIntent("taocz://serviceitemdetail?serId=" + serId + "&itemId=" + itemId);
    }

    public static RouteIntent serviceGoodsList(String operationTitle, String cateId) {
        return new RouteIntent("taocz://servicegoodslist?operationTitle=" + operationTitle + "&cateId=" + cateId);
    }

    public static RouteIntent olderShopList(String operationTitle, String cateId) {
        return new RouteIntent("taocz://oldershoplist?operationTitle=" + operationTitle + "&cateId=" + cateId);
    }

    public static RouteIntent scan() {
        return new RouteIntent("taocz://scan");
    }
    public static RouteIntent scanPayOrder() {
        return new RouteIntent("taocz://scanpayorder");
    }
    public static RouteIntent intoShop() {
        return new RouteIntent("taocz://intoshop");
    }

}
