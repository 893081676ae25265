/*
 * A frame layout card that inflates a service list item layout and keeps its child views. bind
 * fills in the image, name and price, sets a fixed buy label, and forwards buy taps to an optional
 * ActionListener.
 */
package com.elvonia.mobile.business.old;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvonia.mobile.data.Goods;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.taocz.R;

public class ServiceItem extends FrameLayout {
	
	private TczNetworkImageView goodsImage;
	private TextView nameText;
	private TextView newPriceText;
	private TextView oldPriceText;
	private Button buyButton;
	private ActionListener actionListener;
	
	public interface ActionListener {
		void onAction();
	}
	
	/**
	 * Unlike the other two constructors, this one does not inflate the layout or look up the child
	 * views.
	 */
	public ServiceItem(Context context) {
		super(context);
	}

	public ServiceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ServiceItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}
	
	public void setActionListener (ActionListener actionListener) {
		this.actionListener = actionListener;
	}
	
	private void init(AttributeSet attrs) {
		inflate(getContext(), R.layout.service_list_item, this);
		
		goodsImage = (TczNetworkImageView)findViewById(R.id.goods_img);
		nameText = (TextView) findViewById(R.id.service_name);
		newPriceText = (TextView) findViewById(R.id.service_new_price);
		oldPriceText = (TextView) findViewById(R.id.service_old_price);
		buyButton = (Button) findViewById(R.id.service_item_btn);
	}
	
	public void bind(Goods goods) {
		// The image URL is set only when it is non-empty, so an empty value leaves the image view
		// as it was.
		if (!TextUtils.isEmpty(goods.goodsImage)) {
			goodsImage.setUrl(goods.goodsImage);
		}
		nameText.setText(goods.goodsName);
		newPriceText.setText("￥"+goods.price);
		buyButton.setText("购买");
		// Each bind replaces the button's listener. The action listener is read at tap time, so
		// setActionListener may come after bind, and taps do nothing while it is null.
		buyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onAction();
				}
			}
		});
	}

}
