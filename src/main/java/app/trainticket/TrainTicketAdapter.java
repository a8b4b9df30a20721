/*
 * Fills an expandable list in which each group row is one train from a ticket query and each child
 * row is one stop on that train's route. A group row shows the train code, start and end markers,
 * stations, times, travel time and up to five seat counts. Group data comes in through the
 * constructor or setGroupData, and each group's child list lives in childData and is replaced one
 * group at a time when a stop query returns. queryViaStation posts the train code with this
 * adapter as the callback, and onSuccess or onErrorCode then act on the group index held in
 * selectedGroup, so that field must name the right group from before the request until its reply.
 * Both flag arrays are rebuilt at 0 whenever the group list is set, and only the queried group's
 * entries are reset after a failed query.
 */
package app.trainticket;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.jx.ict.its.R;
import com.cmcc.jx.ict.its.RequestType;
import com.cmcc.jx.ict.its.train.SeatInfoParser;
import com.cmcc.jx.ict.its.widget.LoadingDialog;

import app.net.HttpUtil;
import app.net.MsgCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//列车时刻表查询结果
public class TrainTicketAdapter extends BaseExpandableListAdapter implements 
ExpandableListAdapter, MsgCallback{
	/**
	 * Dismissed by both the success and the error callbacks when it is not null; this class only
	 * dismisses it, so code that shows it before a query must store it here.
	 */
	LoadingDialog loadingDialog;
	/**
	 * Row holder shared across calls of getGroupView, which overwrites it on each call;
	 * getChildView declares its own local holder of the same name instead.
	 */
	TrainTicketViewHolder holder = null;
	/**
	 * Stop rows per group: element i is the list shown under group i, with a header row at index 0
	 * once a query has filled it. It needs an element for every group index, because
	 * getChildrenCount reads it by position and onSuccess replaces an element with set, which
	 * throws for an index past the end.
	 */
	ArrayList<List<Map<String, String>>> childData;
	/**
	 * One map per train; every value this adapter reads from it is cast to String, and
	 * FROM_STATION and ARRIVE_STATION are also compared with stop names in getChildView.
	 */
	List<Map<String, Object>> groups;
	Context context;
	/**
	 * Needed only so onSuccess can expand the group whose stops just arrived.
	 */
	ExpandableListView listView;
	
	/**
	 * Same length as groups and zeroed with it; the only change this class makes is resetting the
	 * queried group's entry to 0 after a failed query.
	 */
	int[] groupCheckedFlags;
	/**
	 * Both callbacks use this index to decide which group to update, and nothing in this class
	 * assigns it, so it must hold the queried group's position before queryViaStation is called.
	 */
	int selectedGroup;
	//记录组项是否展开，1为是，0为否
	int[] groupExpandedFlags;
	
	/**
	 * Keeps the given lists by reference, so later changes to them show after
	 * notifyDataSetChanged. Both flag arrays get one entry per group, all starting at 0.
	 */
	public TrainTicketAdapter(Context context, List<Map<String, Object>> groups,ArrayList<List<Map<String, String>>> childData, ExpandableListView listView) {
		this.context = context;
		this.groups = groups;
		this.listView = listView;
		this.childData = childData;
		groupExpandedFlags = new int[groups.size()];
		groupCheckedFlags = new int[groups.size()];
		
		for(int i=0;i<groups.size();i++)
		{ 
			groupExpandedFlags[i] = 0 ;
			groupCheckedFlags[i] = 0 ;
		}
	}
	
	
	//格式化正点时间，小于60分钟，不显示小时,大于等于60分钟，格式为1小时2分。
	private String formatMinutes(String minutes)
	{
		String formatMinutes = "";
		// The input must be an integer string, since Integer.valueOf throws NumberFormatException
		// for text such as "" or "1h". Example: "45" gives "45分", while "125" gives 125/60 = 2 and
		// 125%60 = 5, so "2小时5分". Values below 60, negative ones included, take the first branch,
		// so a parsable input never returns the empty default.
		if(Integer.valueOf(minutes)<60)
		{
			formatMinutes = minutes + "分";
		}
		else if(Integer.valueOf(minutes)>=60)
		{
			formatMinutes = (Integer.valueOf(minutes)/60) + "小时"+(Integer.valueOf(minutes)%60) + "分";
		}
		return formatMinutes;
	}
	
	//标识当前站点的位置在当前列车经由站中所处的位置，其中，start表示起始站，end表示终点站。
	private String stationMarker(String nodeStationName,String trainStationName,String station)
	{
		// Returns 始 only for "start" with equal names, 终 only for "end" with equal names, and 过 in
		// every other case, including any other station value. getGroupView compares the train's
		// START_STATION with the query's FROM_STATION, and the query's ARRIVE_STATION with the
		// train's END_STATION, so boarding at the train's first stop marks the start 始.
		// nodeStationName must not be null, because equals is called on it.
		String stationMarker="过";
		if(station.equals("start"))
		{
			if(nodeStationName.equals(trainStationName))
			{
				stationMarker = "始";
			}
			else
			{
				stationMarker = "过";
			}
		}
		else if(station.equals("end"))
		{
			if(nodeStationName.equals(trainStationName))
			{
				stationMarker = "终";
			}
			else
			{
				stationMarker = "过";
			}
		}
		return stationMarker;
	}
	
	/**
	 * Replaces every group's stop list without touching the flag arrays; the new list must still
	 * have one element per group.
	 */
	public void setChildData(ArrayList<List<Map<String, String>>> childData){ 
		this.childData = childData;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds both flag arrays at the new group count but leaves childData as it is, so a changed
	 * group count also needs a matching list passed to setChildData.
	 */
	public void setGroupData(ArrayList<Map<String, Object>> groupData)
	{
		groups = groupData;
		groupExpandedFlags = new int[groups.size()];
		groupCheckedFlags = new int[groups.size()];
		
		for(int i=0;i<groups.size();i++)
		{ 
			groupExpandedFlags[i] = 0 ;
			groupCheckedFlags[i] = 0 ;
		}
		this.notifyDataSetChanged();
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the stop map itself; an index beyond childData throws from List.get.
		return childData.get(groupPosition).get(childPosition);
	}

	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions double as ids, which is why hasStableIds reports false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		TrainTicketViewHolder holder;  
		// Inflates layout_stations only when there is no recycled row; otherwise the holder kept
		// as the view's tag saves repeated findViewById lookups.
		if (convertView == null) {
             holder = new TrainTicketViewHolder(this);
             convertView = LayoutInflater.from(context).inflate(R.layout.layout_stations, null);
             holder.stationNoText = (TextView) convertView
                     .findViewById(R.id.layout_stations_text1);
             holder.stationNameText = (TextView) convertView
                     .findViewById(R.id.layout_stations_text2);
             holder.stationArriveTimeText = (TextView) convertView
                     .findViewById(R.id.layout_stations_text3);
             holder.stationStartTimeText = (TextView) convertView
                     .findViewById(R.id.layout_stations_text4);
             holder.stationIntervalText = (TextView) convertView
                     .findViewById(R.id.layout_stations_text5);
             holder.stationLayout = (LinearLayout) convertView.findViewById(R.id.layout_station_layout);
             convertView.setTag(holder);
         } else {
         	holder = (TrainTicketViewHolder) convertView.getTag();  
         }  //获取途经站信息项
         // Row 0 is the header map built in onSuccess, so these same lines print column titles
         // such as 站序 and 站名 there.
         holder.stationNoText.setText(childData.get(groupPosition).get(childPosition).get("STATIONNO"));//车站序号
         holder.stationNameText.setText(childData.get(groupPosition).get(childPosition).get("NAME"));//车站名称
         holder.stationArriveTimeText.setText(childData.get(groupPosition).get(childPosition).get("ARRTIME"));//到站时间
         holder.stationStartTimeText.setText(childData.get(groupPosition).get(childPosition).get("STARTTIME"));//出发时间
         // A value of "---" and the header's "停留" are shown as they are. Any other value gets the
         // minutes unit appended.
         if(childData.get(groupPosition).get(childPosition).get("INTERVAL").equals("---") || childPosition == 0)
         {
        	 holder.stationIntervalText.setText(childData.get(groupPosition).get(childPosition).get("INTERVAL"));//停靠时间
         }
         else
         {
             // Example: an INTERVAL of "3" is shown as "3分钟".
             holder.stationIntervalText.setText(childData.get(groupPosition).get(childPosition).get("INTERVAL")+"分钟");//停靠时间
         }
         // Grey (239,239,239) marks the header row and the rows whose NAME equals the group's
         // FROM_STATION or ARRIVE_STATION, and every other stop is white. Each branch sets a
         // colour, so a recycled row never keeps the previous row's shading.
         if(childPosition != 0)
         {
             if(!(groups.get(groupPosition).get("FROM_STATION")).equals(childData.get(groupPosition).get(childPosition).get("NAME")) && !(groups.get(groupPosition).get("ARRIVE_STATION")).equals(childData.get(groupPosition).get(childPosition).get("NAME")))
             {
            	 holder.stationLayout.setBackgroundColor(Color.rgb(255,255,255));
             }
             else
             {
            	 holder.stationLayout.setBackgroundColor(Color.rgb(239,239,239));
             }
         }
         else
         {
        	 holder.stationLayout.setBackgroundColor(Color.rgb(239,239,239));
         }
         return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the group's own list, so a group whose list is empty reports zero rows.
		return childData.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflates item_train_ticket_list only for a fresh row while groups exist; otherwise the
		// holder comes back from the recycled view's tag and is stored in the shared holder field.
		if (convertView == null && groups.size() != 0) {
             holder = new TrainTicketViewHolder(this);  
             convertView = LayoutInflater.from(context).inflate(
                     R.layout.item_train_ticket_list, null);
             holder.trainCodeText = (TextView) convertView
                     .findViewById(R.id.item_train_ticket_list_train_code);
             holder.startMarkerText = (TextView) convertView
                     .findViewById(R.id.item_train_ticket_list_if_start);
             holder.endMarkerText = (TextView) convertView
	                 .findViewById(R.id.item_train_ticket_list_if_end);
             holder.fromStationText = (TextView) convertView
     				.findViewById(R.id.item_train_ticket_list_start_staion);
             holder.arriveStationText = (TextView) convertView
     				.findViewById(R.id.item_train_ticket_list_arrive_staion);
             holder.fromTimeText = (TextView) convertView
     				.findViewById(R.id.item_train_ticket_list_start_time);
             holder.arriveTimeText = (TextView) convertView
     				.findViewById(R.id.item_train_ticket_list_end_time);
             holder.costTimeText = (TextView) convertView
     				.findViewById(R.id.item_train_ticket_list_cost_time); 
             holder.ticketText1 = (TextView) convertView
     				.findViewById(R.id.item_train_ticket_list_ticket_text1); 
             holder.ticketText2 = (TextView) convertView
     				.findViewById(R.id.item_train_ticket_list_ticket_text2); 
             holder.ticketText3 = (TextView) convertView
     				.findViewById(R.id.item_train_ticket_list_ticket_text3); 
             holder.ticketText4 = (TextView) convertView
     				.findViewById(R.id.item_train_ticket_list_ticket_text4); 
             holder.ticketText5 = (TextView) convertView
     				.findViewById(R.id.item_train_ticket_list_ticket_text5); 
             holder.dividerView = (View) convertView.findViewById(R.id.item_train_ticket_list_divider_view);
             holder.arrowImage = (ImageView) convertView.findViewById(R.id.btn_item_train_ticket_list_down_arrow);
             holder.stationsLayout = (LinearLayout) convertView.findViewById(R.id.item_train_ticket_list_stations_layout);
             holder.allStationListLayout = (LinearLayout) convertView.findViewById(R.id.item_train_ticket_list_all_station_list_layout);
             convertView.setTag(holder);
         } else { 
         	holder = (TrainTicketViewHolder) convertView.getTag();  
         } 
         //获取查询到的车票信息项
         holder.trainCodeText.setText(new StringBuilder(
                 String.valueOf((String) groups.get(groupPosition).get("TRAIN_CODE")))
                 .toString());//列车车次
         holder.startMarkerText.setText(stationMarker((String) groups.get(groupPosition).get("START_STATION"), (String) groups.get(groupPosition).get("FROM_STATION"), "start"));
         holder.endMarkerText.setText(stationMarker((String) groups.get(groupPosition).get("ARRIVE_STATION"), (String) groups.get(groupPosition).get("END_STATION"), "end"));
         // String.valueOf on a missing value yields the text "null", which the row then shows.
         holder.fromStationText.setText(new StringBuilder(
                 String.valueOf((String) groups.get(groupPosition).get("FROM_STATION")))
                 .toString());//车辆发车车站
         holder.arriveStationText.setText(new StringBuilder(
                 String.valueOf((String) groups.get(groupPosition).get("ARRIVE_STATION")))
                 .toString());//车辆到达车站
         holder.fromTimeText.setText(new StringBuilder(
                 String.valueOf((String) groups.get(groupPosition).get("FROM_TIME")))
                 .toString());//发车时间
         holder.arriveTimeText.setText(new StringBuilder(
                 String.valueOf((String) groups.get(groupPosition).get("ARRIVE_TIME")))
                 .toString());//到站时间
         // COST_TIME passes through formatMinutes, so it must be a whole number of minutes; for
         // example "90" shows as "1小时30分".
         holder.costTimeText.setText(new StringBuilder(
                 String.valueOf(formatMinutes((String)groups.get(groupPosition).get("COST_TIME"))))
                 .toString());  //实际用时 
         
         //将车票解析为车票列表
         ArrayList<Map<String, String>> seatList = SeatInfoParser.buildSeatList(groups.get(groupPosition));
         // Lists of more than 5 seat types show the first five (default). Each case sets all five texts or their
         // visibility, because a recycled row keeps whatever the previous group left. Slots 2 to 4
         // use INVISIBLE so they keep their space, and slot 5 uses GONE so it takes none.
         switch(seatList.size())
         {
         	//若无票
         	case 0:
         		// With no seats, slot 1 holds the no-ticket message instead of being hidden.
         		holder.ticketText1.setVisibility(View.VISIBLE);
         		holder.ticketText1.setText("当前无票");
         		holder.ticketText2.setVisibility(View.INVISIBLE);    
                holder.ticketText3.setVisibility(View.INVISIBLE); 
                holder.ticketText4.setVisibility(View.INVISIBLE);  
                holder.ticketText5.setVisibility(View.GONE);
         		break;
         	//若有1种车票
         	case 1:
         		holder.ticketText1.setVisibility(View.VISIBLE);
         		// Each shown slot reads name:count张, so a seat_name_ch of 硬座 with seat_num 12
         		// gives "硬座:12张".
         		holder.ticketText1.setText(new StringBuilder(String.valueOf(seatList.get(0).get("seat_name_ch"))).append(":").append(seatList.get(0).get("seat_num")).append("张").toString());
         		holder.ticketText2.setVisibility(View.INVISIBLE);    
                holder.ticketText3.setVisibility(View.INVISIBLE); 
                holder.ticketText4.setVisibility(View.INVISIBLE);  
                holder.ticketText5.setVisibility(View.GONE);
                break;  
            //若有2种车票
         	case 2:
         		holder.ticketText1.setVisibility(View.VISIBLE);
         		holder.ticketText1.setText(new StringBuilder(String.valueOf(seatList.get(0).get("seat_name_ch"))).append(":").append(seatList.get(0).get("seat_num")).append("张").toString());
         		holder.ticketText2.setVisibility(View.VISIBLE);
         		holder.ticketText2.setText(new StringBuilder(String.valueOf(seatList.get(1).get("seat_name_ch"))).append(":").append(seatList.get(1).get("seat_num")).append("张").toString());
                holder.ticketText3.setVisibility(View.INVISIBLE); 
                holder.ticketText4.setVisibility(View.INVISIBLE);  
                holder.ticketText5.setVisibility(View.GONE);
                break;
            //若有3种车票
         	case 3:
         		holder.ticketText1.setVisibility(View.VISIBLE);
         		holder.ticketText1.setText(new StringBuilder(String.valueOf(seatList.get(0).get("seat_name_ch"))).append(":").append(seatList.get(0).get("seat_num")).append("张").toString());
         		holder.ticketText2.setVisibility(View.VISIBLE);
         		holder.ticketText2.setText(new StringBuilder(String.valueOf(seatList.get(1).get("seat_name_ch"))).append(":").append(seatList.get(1).get("seat_num")).append("张").toString());
         		holder.ticketText3.setVisibility(View.VISIBLE);
         		holder.ticketText3.setText(new StringBuilder(String.valueOf(seatList.get(2).get("seat_name_ch"))).append(":").append(seatList.get(2).get("seat_num")).append("张").toString());
         		holder.ticketText4.setVisibility(View.INVISIBLE);  
                holder.ticketText5.setVisibility(View.GONE);
                break;
            //若有4种车票
         	case 4:
         		holder.ticketText1.setVisibility(View.VISIBLE);
         		holder.ticketText1.setText(new StringBuilder(String.valueOf(seatList.get(0).get("seat_name_ch"))).append(":").append(seatList.get(0).get("seat_num")).append("张").toString());
         		holder.ticketText2.setVisibility(View.VISIBLE);
         		holder.ticketText2.setText(new StringBuilder(String.valueOf(seatList.get(1).get("seat_name_ch"))).append(":").append(seatList.get(1).get("seat_num")).append("张").toString());
         		holder.ticketText3.setVisibility(View.VISIBLE);
         		holder.ticketText3.setText(new StringBuilder(String.valueOf(seatList.get(2).get("seat_name_ch"))).append(":").append(seatList.get(2).get("seat_num")).append("张").toString());
         		holder.ticketText4.setVisibility(View.VISIBLE);  
         		holder.ticketText4.setText(new StringBuilder(String.valueOf(seatList.get(3).get("seat_name_ch"))).append(":").append(seatList.get(3).get("seat_num")).append("张").toString());
                holder.ticketText5.setVisibility(View.GONE);
                break;
            //若有5种及以上车票，显示前5种
         	case 5:
         	default:
         		holder.ticketText1.setVisibility(View.VISIBLE);
         		holder.ticketText1.setText(new StringBuilder(String.valueOf(seatList.get(0).get("seat_name_ch"))).append(":").append(seatList.get(0).get("seat_num")).append("张").toString());
         		holder.ticketText2.setVisibility(View.VISIBLE);
         		holder.ticketText2.setText(new StringBuilder(String.valueOf(seatList.get(1).get("seat_name_ch"))).append(":").append(seatList.get(1).get("seat_num")).append("张").toString());
         		holder.ticketText3.setVisibility(View.VISIBLE);
         		holder.ticketText3.setText(new StringBuilder(String.valueOf(seatList.get(2).get("seat_name_ch"))).append(":").append(seatList.get(2).get("seat_num")).append("张").toString());
         		holder.ticketText4.setVisibility(View.VISIBLE);  
         		holder.ticketText4.setText(new StringBuilder(String.valueOf(seatList.get(3).get("seat_name_ch"))).append(":").append(seatList.get(3).get("seat_num")).append("张").toString());
                holder.ticketText5.setVisibility(View.VISIBLE);
                holder.ticketText5.setText(new StringBuilder(String.valueOf(seatList.get(4).get("seat_name_ch"))).append(":").append(seatList.get(4).get("seat_num")).append("张").toString());
                break;
         }
         
         // A new listener is bound on every call because group rows are recycled and must carry
         // the position they show now. GroupToggleListener fetches a group's stops on its first
         // tap and then folds and unfolds it.
         holder.arrowImage.setOnClickListener(new GroupToggleListener(this, groupPosition));
		 // The arrow follows the expanded state passed in by the list, and the divider shows only
		 // under collapsed groups.
		 if(isExpanded)
		 {
			holder.arrowImage.setImageResource(R.drawable.btn_arrow_up_selector);			
			holder.dividerView.setVisibility(View.GONE);
		 }
		 else
		 {
			holder.arrowImage.setImageResource(R.drawable.btn_arrow_down_selector); 
			holder.dividerView.setVisibility(View.VISIBLE);
		 }
		 // Runs after the expanded check, so the last group never shows a divider in either state.
		 if(groupPosition==groups.size()-1){
			 holder.dividerView.setVisibility(View.GONE);
		 }
		return convertView;
	}
	
	//根据列车编码查询途经站信息
	void queryViaStation(String trainCode)
	{
        //向服务器发起查询请求
		Map<String, String> data = new HashMap<String, String>();
		// The reply comes back to this adapter's callbacks, and onSuccess stores it under
		// selectedGroup rather than under this train code, so selectedGroup must not change before
		// the reply arrives.
		data.put("TRAIN_CODE", trainCode);
		HttpUtil.sendPost(RequestType.THREAD_TRAIN_VIA_STATION, "TrainInterface.php",data, "QUERY_VIA_STATION_INFORMATION",90000 , this);
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Stop rows cannot be selected.
		return false;
	}

	@Override
	public void onNetworkError(RequestType requestType) {
		// Sends network failures through onErrorCode with code 0, so both failure paths share the
		// same cleanup.
		onErrorCode(requestType, 0);
	}

	@Override
	public void onErrorCode(RequestType requestType, int errorCode) {
		System.out.print(errorCode);
		System.out.print(errorCode);
		if(loadingDialog != null)
		{
			loadingDialog.dismiss();
		}
		// The next tap on this arrow queries again.
		groupExpandedFlags[selectedGroup] = 0;
		groupCheckedFlags[selectedGroup] = 0;
		// Same message as the no-data path in onSuccess, so the user sees one text for any
		// failure.
		Toast.makeText(context, "暂未查到相关途经站信息", Toast.LENGTH_SHORT).show();
	}

	//查询成功
	@Override
	public void onSuccess(RequestType requestType, String data) {
		// Only THREAD_TRAIN_VIA_STATION is handled; a reply for any other request type passes
		// through the switch with no effect.
		switch (requestType) {
		//根据车辆编码查询车辆经由站点
		case THREAD_TRAIN_VIA_STATION:
			// The dialog closes before parsing, so it is also closed when parsing then throws.
			if(loadingDialog != null)
			{
				loadingDialog.dismiss();	
			}
			//若服务器返回正常数据,取出列车的停靠站信息存储到viaStationListData中
			try {
				JSONObject jobject = new JSONObject(data);
				String result = jobject.getString("result");
				jobject.getString("msg");
				ArrayList<Map<String, String>> viaStationListData = new ArrayList<Map<String, String>>(); ;
				//若有经由站信息
				if(result!=null&&result.equals("0"))
				{
					// The header row goes in first at index 0; getChildView relies on that
					// position to show INTERVAL unchanged and to shade the row grey.
					Map<String, String> itemTitle = new HashMap<String, String>();				
					itemTitle.put("ARRTIME", "到时");
					itemTitle.put("COSTTIME", "花时");
					itemTitle.put("DISTANCE", "距离");
					itemTitle.put("INTERVAL", "停留");
					itemTitle.put("NAME", "站名");
					itemTitle.put("STARTTIME", "发时");
					itemTitle.put("STATIONNO", "站序");
					viaStationListData.add(itemTitle);
				    // Each entry must carry all seven keys, because getString throws JSONException
				    // for a missing key, as getJSONArray does when TRAIN_STATIONINFOS is absent,
				    // which ends the parse in the catch below without storing anything.
				    JSONArray jsonArray =jobject.getJSONArray("TRAIN_STATIONINFOS");
			        JSONObject[] viaStationObject = new JSONObject[jsonArray.length()];
			        for(int i = 0;i<jsonArray.length();i++){
			        	Map<String, String> itemContent = new HashMap<String, String>();
			        	viaStationObject[i]= jsonArray.getJSONObject(i);
			        	itemContent.put("ARRTIME", viaStationObject[i].getString("ARRTIME"));
			        	itemContent.put("COSTTIME", viaStationObject[i].getString("COSTTIME"));
			        	itemContent.put("DISTANCE", viaStationObject[i].getString("DISTANCE"));
			        	itemContent.put("INTERVAL", viaStationObject[i].getString("INTERVAL"));
			        	itemContent.put("NAME", viaStationObject[i].getString("NAME"));
			        	itemContent.put("STARTTIME", viaStationObject[i].getString("STARTTIME"));
			        	itemContent.put("STATIONNO", viaStationObject[i].getString("STATIONNO"));
					    viaStationListData.add(itemContent);
			        }
				}
				//若无经由站信息
				else
				{
					//提示未查找到相关线路信息
					Toast.makeText(context, "暂未查到相关途经站信息", Toast.LENGTH_SHORT).show();
				}
				// Runs for a result of "0" and for every other result alike; in the latter case
				// the list is empty, so the group expands with no rows under it. set needs
				// childData to already hold an element at selectedGroup.
				childData.set(selectedGroup, viaStationListData);
				this.listView.expandGroup(selectedGroup);
				// Redraws the rows so the new child count and the up arrow appear.
				this.notifyDataSetChanged();
			} catch (JSONException e) {
				// On a parse failure the group keeps its old stop list and flags and is not
				// expanded.
				e.printStackTrace();
			}
			break;
		}
		
	}

}
