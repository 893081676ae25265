/*
 * Models one order (header, bought goods, shipping record, consignee, coupon codes and share data)
 * and lets it travel through an Android Parcel. Each nested Parcelable type writes its fields in
 * writeToParcel and reads them back, in the same order, in a Parcel constructor. Its CREATOR hands
 * that constructor to the framework. Order writes base, goodsList, shippingmsg and extmMsg in that
 * order, and its constructor reads them in the same order. con_code_list and share are not
 * written, so an Order rebuilt from a parcel has them null.
 */
package com.elvonia.mobile.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Order implements Parcelable {
	/**
	 * Shipping-progress entry whose parcel form is description followed by creatTime.
	 */
	public static class ShipInfo implements Parcelable {
		public String description; // 描述

		public String creatTime; // 创建时间

		public ShipInfo() {
		}

		/**
		 * A Parcel carries no field names, so the reads must follow the write order exactly;
		 * swapping these two lines would swap the values.
		 */
		public ShipInfo(Parcel source) {
			description = source.readString();
			creatTime = source.readString();
		}

		/**
		 * Zero means the parcel holds no file descriptors.
		 */
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(description);
			dest.writeString(creatTime);
		}

		/**
		 * The framework looks up this static CREATOR field to rebuild a ShipInfo; Order's
		 * readParcelable call depends on it.
		 */
		public static final Creator<ShipInfo> CREATOR = new Creator<ShipInfo>() {
			@Override
			public ShipInfo createFromParcel(Parcel source) {
				return new ShipInfo(source);
			}

			@Override
			public ShipInfo[] newArray(int size) {
				return new ShipInfo[size];
			}
		};
	}

	/**
	 * Order header. Most values, prices and status codes included, are strings; only payStatus,
	 * isshouhuo and commentStatus are int and discount is double, and the read and write calls
	 * must use those types.
	 */
	public static class Base implements Parcelable {
		public String orderId; // 主键

		public String sellerId; // 卖家ID

		public String orderSnMain; // 主订单编号

		public String source; // 主订单来源

		public String status; // 订单审核状态 ，0为审核中 ，1 为审核完成

		public String state; // 订单取消状态 ，0为未取消 ，1 为已取消

		public String addTime; // 订单添加时间。

		public String payTime; // 付款时间

		public String shipTime; // 最晚发货时间

		public int payStatus; // 支付状态，0表示未支付，1表示已支付

		public String taoOrderSn; // 每日优鲜订单号

		public int isshouhuo; // 是否可以收货

		public String totalPrice; // 合计物品的总价格，不包括运费等

		public String needPayPrice; // 订单总价，包括运费，税等

		public double discount; // 订单折扣费
		public String shippingFee; // 订单运费
		public String packageStatus; // 包裹状态
		public String shippingtype; // 物流运送方式
		public String shipping; // 物流运送方式名称 如顺丰快递，申通快递等
		public String payType; // 支付方式
		public String invoiceHeader; // 发票抬头
		public String arrivalCode; // 提货码

		public int commentStatus; // 评论状态，1允许评论，其他值均只能查看不允许评论了

		public String storePhone; // 门店电话
		public String refundStatus; // 退款状态
		public String isOrder; // 是否下单成功（套餐下两个主订单，可能出现一个下单成功 一个未成功）
		public String postscript; // 订单备注 审核未通过(退款/退货 审核未通过、恢复正常)

		public Base() {
		}

		/**
		 * Restores all 27 fields in the same sequence and with the same types as writeToParcel.
		 * For example, payStatus is the tenth value and is read with readInt; reading it with
		 * readString would shift every later field. Any new field must take the same position in
		 * both methods.
		 */
		public Base(Parcel source) {
			orderId = source.readString();
			sellerId = source.readString();
			orderSnMain = source.readString();
			// The this. prefix is needed because the Parcel parameter is also called source.
			this.source = source.readString();
			status = source.readString();
			state = source.readString();
			addTime = source.readString();
			payTime = source.readString();
			shipTime = source.readString();
			payStatus = source.readInt();
			taoOrderSn = source.readString();
			isshouhuo = source.readInt();
			totalPrice = source.readString();
			needPayPrice = source.readString();
			discount = source.readDouble();
			shippingFee = source.readString();
			packageStatus = source.readString();
			shippingtype = source.readString();
			shipping = source.readString();
			payType = source.readString();
			invoiceHeader = source.readString();
			arrivalCode = source.readString();
			commentStatus = source.readInt();
			storePhone = source.readString();
			refundStatus = source.readString();
			isOrder = source.readString();
			postscript = source.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(orderId);
			dest.writeString(sellerId);
			dest.writeString(orderSnMain);
			dest.writeString(source);
			dest.writeString(status);
			dest.writeString(state);
			dest.writeString(addTime);
			dest.writeString(payTime);
			dest.writeString(shipTime);
			dest.writeInt(payStatus);
			dest.writeString(taoOrderSn);
			dest.writeInt(isshouhuo);
			dest.writeString(totalPrice);
			dest.writeString(needPayPrice);
			dest.writeDouble(discount);
			dest.writeString(shippingFee);
			dest.writeString(packageStatus);
			dest.writeString(shippingtype);
			dest.writeString(shipping);
			dest.writeString(payType);
			dest.writeString(invoiceHeader);
			dest.writeString(arrivalCode);
			dest.writeInt(commentStatus);
			dest.writeString(storePhone);
			dest.writeString(refundStatus);
			dest.writeString(isOrder);
			dest.writeString(postscript);
		}

		public static final Creator<Base> CREATOR = new Creator<Base>() {
			@Override
			public Base createFromParcel(Parcel source) {
				return new Base(source);
			}

			@Override
			public Base[] newArray(int size) {
				return new Base[size];
			}
		};
	}

	/**
	 * Consignee details, parceled in declaration order.
	 */
	public static class Message implements Parcelable {
		public String consignee; // 收货人姓名

		public String phoneMob; // 收货人手机

		public String address; // 收货人地址

		public Message() {
		}

		public Message(Parcel source) {
			consignee = source.readString();
			phoneMob = source.readString();
			address = source.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(consignee);
			dest.writeString(phoneMob);
			dest.writeString(address);
		}

		public static final Creator<Message> CREATOR = new Creator<Message>() {
			@Override
			public Message createFromParcel(Parcel source) {
				return new Message(source);
			}

			@Override
			public Message[] newArray(int size) {
				return new Message[size];
			}
		};
	}

	/**
	 * One bought item; price and quantity are strings and must be parsed before any arithmetic.
	 */
	public static class Goods implements Parcelable {
		public String goodsImage; // 商品图片

		public String goodsName; // 商品名称

		public String specification; // 商品规格

		public String pricePurchase; // 购买价格

		public String quantity; // 购买数量

		public String specId; // 规格ID

		public String goodsId; // 商品ID

		public Goods() {
		}

		public Goods(Parcel source) {
			goodsImage = source.readString();
			goodsName = source.readString();
			specification = source.readString();
			pricePurchase = source.readString();
			quantity = source.readString();
			specId = source.readString();
			goodsId = source.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(goodsImage);
			dest.writeString(goodsName);
			dest.writeString(specification);
			dest.writeString(pricePurchase);
			dest.writeString(quantity);
			dest.writeString(specId);
			dest.writeString(goodsId);
		}

		public static final Creator<Goods> CREATOR = new Creator<Goods>() {
			@Override
			public Goods createFromParcel(Parcel source) {
				return new Goods(source);
			}

			@Override
			public Goods[] newArray(int size) {
				return new Goods[size];
			}
		};
	}

	/**
	 * Not Parcelable; it appears only in con_code_list, which Order does not write to a parcel.
	 */
	public static class ConCode {
		public String con_code; // 优惠券码

		public String is_sale; // 是否抵扣，0：不抵扣，1：抵扣
	}

	public Base base; // 订单基本信息

	public List<Goods> goodsList;

	public ShipInfo shippingmsg; // 物流信息

	public Message extmMsg; // 主订单收货人信息

	public List<ConCode> con_code_list; // 优惠券码

	public Share share;

	public Order() {
	}

	/**
	 * Reads the four parceled parts in the order writeToParcel wrote them; the class loaders let
	 * readParcelable find each nested CREATOR.
	 */
	public Order(Parcel source) {
		base = source.readParcelable(Base.class.getClassLoader());
		// readTypedList fills the list it is given, so a fresh list is created first, and a
		// rebuilt Order never has a null goodsList.
		goodsList = new ArrayList<Goods>();
		source.readTypedList(goodsList, Goods.CREATOR);
		shippingmsg = source.readParcelable(ShipInfo.class.getClassLoader());
		extmMsg = source.readParcelable(Message.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the class name along with the content, and a null part is read
		// back as null.
		dest.writeParcelable(base, flags);
		// writeTypedList writes a count and then each Goods without a class name, so the reader
		// must supply Goods.CREATOR.
		dest.writeTypedList(goodsList);
		dest.writeParcelable(shippingmsg, flags);
		dest.writeParcelable(extmMsg, flags);
	}

	public static final Creator<Order> CREATOR = new Creator<Order>() {
		@Override
		public Order createFromParcel(Parcel source) {
			return new Order(source);
		}

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}
	};
}
