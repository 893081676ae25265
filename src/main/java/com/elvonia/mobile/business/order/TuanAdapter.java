/*
 * Shows a group-buy's member slots in a RecyclerView, one image per slot, with the leader's badge
 * shown on that member's slot. setStaffs gives the member list and the total number of slots. The
 * slot count becomes the larger of the two. Slots past the end of the member list show a
 * placeholder image.
 */
package com.elvonia.mobile.business.order;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvonia.mobile.request.GetTuanDetailRequest;
import com.elvonia.mobile.widget.GoodsBriefShow;
import com.elvonia.mobile.widget.TczNetworkImageView;
import com.elvonia.taocz.R;

import java.util.List;

public class TuanAdapter extends RecyclerView.Adapter {
	/**
	 * Number of slots to show; setStaffs keeps it at least staffList.size().
	 */
	private int count = 0;
	private static final int TYPE_PEOPLE = 1;
	private Context context;
	private static ViewPager pager;
	private GoodsBriefShow goodsBriefShow;
	private int extraCount;
	private List<GetTuanDetailRequest.Response.StaffBean> staffList;
	private OnTuanActionListener listener;

	public TuanAdapter(Context context) {
		this.context = context;
	}

	public GoodsBriefShow getGoodsBriefShow() {
		return goodsBriefShow;
	}

	/**
	 * staffs must not be null, since size() is called on it. Example: 2 members with count 5 gives
	 * 5 slots, and 7 members with count 5 gives 7.
	 */
	public void setStaffs(List<GetTuanDetailRequest.Response.StaffBean> staffs,int count) {
		staffList=staffs;
		this.count=count;
		if (staffList.size()>count){
			this.count=staffList.size();
		}
	}

	public int getSpanSize(int position) {
		switch (getItemViewType(position)) {
		case TYPE_PEOPLE:
			return 1;
		default:
			return 0;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(
			ViewGroup viewgroup, int i) {
		TuanPeopleViewHolder viewholder = null;
		switch (i) {

		case TYPE_PEOPLE:
			View view = LayoutInflater.from(viewgroup.getContext()).inflate(
					R.layout.lkqs_tuan_detail_list, null);
			viewholder = new TuanPeopleViewHolder(view);
			break;

		default:
			break;
		}
		return viewholder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {

		if (viewholder instanceof TuanPeopleViewHolder) {
			TuanPeopleViewHolder itemHolder = (TuanPeopleViewHolder) viewholder;
			// Positions from staffList.size() up to count - 1 are empty slots.
			if (i<staffList .size()){
				// The badge shows only when getTuanzhang returns 1; any other value hides it.
				if (staffList.get(i).getTuanzhang() == 1) {
					itemHolder.masterLogo.setVisibility(View.VISIBLE);
				}else{
					itemHolder.masterLogo.setVisibility(View.GONE);
				}
				
				itemHolder.peopleImage.setUrl(staffList.get(i).getPortrait());
			}else{
				// Shows the drawable given here instead of loading a portrait URL.
				itemHolder.peopleImage.setDefaultImgNull(R.drawable.wenhao);
			}
		
		}
	}

	@Override
	public int getItemCount() {
		// Returns 0 until setStaffs has been called, so nothing is bound before the list exists.
		return staffList == null ? 0 :  count;
	}

	@Override
	public int getItemViewType(int i) {
		// Every slot uses the same layout, so getSpanSize always returns 1 and onCreateViewHolder
		// always takes the TYPE_PEOPLE branch.
		return TYPE_PEOPLE;
	}

	public void setOnTuanActionListener(OnTuanActionListener listener) {
		this.listener = listener;
	}

	public interface OnTuanActionListener {
		void onAction();
	}

	class TuanPeopleViewHolder extends RecyclerView.ViewHolder {
		private TczNetworkImageView peopleImage;
		private TextView masterLogo;

		public TuanPeopleViewHolder(View view) {
			super(view);
			peopleImage = (TczNetworkImageView) view.findViewById(R.id.tuan_people_img);
			masterLogo = (TextView) view.findViewById(R.id.tuan_master_logo);

		}
	}

	class PlaceholderViewHolder extends RecyclerView.ViewHolder {

		public int position;

		public PlaceholderViewHolder(View view) {
			super(view);
		}
	}

}
