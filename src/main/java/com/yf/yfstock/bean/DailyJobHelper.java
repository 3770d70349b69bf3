/*
 * Builds the daily task and achievement rows for an Activity. The constructor seeds a map of tasks
 * keyed by type, plus the type pools that route each type to a container. setJobViewContainer and
 * setTodayTotalCountText must run before loadData, because the runnables it posts write into those
 * views. loadData copies each trade's count into the matching task, sums the trade points into the
 * total text, and inflates one row per stored task. Rows are added, never replaced, so
 * clearContainer has to run between loads or every row appears twice.
 */
package com.yf.yfstock.bean;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.yfstock.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 每日任务存储类及UI生成器 <br>
 * setJobViewContainer 为设置容器所用，其余为工具方法<br>
 * loadData 为加载数据的<br>
 * addViewToContainer 会根据现有的数据动态生成每日任务的列表<br>
 */
public class DailyJobHelper {

	/**
	 * A row counts as complete once doneTimes reaches neededTimes; makeViewWithData makes that
	 * check.
	 */
	class Job {
		public int type; 					// 4->每日签到 5 -> 每日发帖 7 每日评论 8新版组合 19 分享评论 20每日点赞
											// 21开启客户端
		public int doneTimes; 				// 已经完成的次数
		public int neededTimes; 			// 需要完成的次数
		public String info = ""; 			// 任务说明
		public String award = ""; 			// 奖励说明

		/**
		 * The needed count comes before the done count. For example, Job(21, ..., 1, 1) starts out
		 * complete.
		 */
		public Job(int type, String info, String award, int needTimes, int doneTimes) {
			this.type = type;
			this.doneTimes = doneTimes;
			this.award = award;
			this.info = info;
			this.neededTimes = needTimes;
		}
	}
	private Activity context;
	private TextView todayTotalIntegral; 	// 今日积分总值
	/**
	 * Only types stored here get rows. A trade of any other type still adds to the total but
	 * changes no row. HashMap iteration order is not insertion order, so the row order is not
	 * fixed.
	 */
	private Map<Integer, Job> presentJob = new HashMap<Integer, Job>(); // 当前存储的任务列表
	private List<Integer> dalyMissionTypePool = new LinkedList<Integer>(); // 每日任务类型池
	private List<Integer> dalyachievementTypePool = new LinkedList<Integer>(); // 每日成就的类型池
	private List<Integer> otherachievementTypePool = new LinkedList<Integer>(); // 其它成就的类型池
	private LinearLayout dalyMission;
	private LinearLayout dalyachievement;
	private LinearLayout otherachievement;

	/**
	 * Seeds the tasks and pools before any container exists, so loading has to wait until the
	 * containers are set.
	 */
	public DailyJobHelper(Activity context) {
		this.context = context;
		initJobList();
		initTypePool();
	}

	/**
	 * Membership in these pools decides the container. A type in neither of the first two pools
	 * goes to the other-achievement container.
	 */
	private void initTypePool() {
		// 每日签到, 每日发帖, 每日评论, 新版创建组合，组合被跟投
		dalyMissionTypePool.add(4);
		dalyMissionTypePool.add(5);
		dalyMissionTypePool.add(7);
		dalyMissionTypePool.add(8);
		dalyMissionTypePool.add(9);

		// 分享评论 每日点赞 开启客户端  
		dalyMissionTypePool.add(19);
		dalyMissionTypePool.add(20);
		dalyMissionTypePool.add(21);

		// 被他人点赞，被他人分享， 被收藏
		dalyachievementTypePool.add(14);
		dalyachievementTypePool.add(15);
		dalyachievementTypePool.add(16);

		// 进入排行榜
		otherachievementTypePool.add(17);
	}

	/**
	 * 清空任务列表的容器
	 */
	public void clearContainer(){
		this.dalyMission.removeAllViews();
		this.dalyachievement.removeAllViews();
		this.otherachievement.removeAllViews();
	}
	/**
	 * 设置列表的容器
	 * 
	 * @param dalyMission 每日任务容器
	 * @param dalyachievement 每日成就容器
	 * @param otherachievement 其它成就容器
	 */
	public void setJobViewContainer(LinearLayout dalyMission, LinearLayout dalyachievement, LinearLayout otherachievement) {
		this.dalyachievement = dalyachievement;
		this.dalyMission = dalyMission;
		this.otherachievement = otherachievement;
	}

	public void setTodayTotalCountText(TextView view) {
		this.todayTotalIntegral = view;
	}

	/**
	 * 设置当前存储的列表
	 */ 
	private void initJobList() {
		Job commentShareInfo = new Job(19, "分享评论", "5积分、0金币/次", 5, 0); 
		Job commentClickInfo = new Job(20, "每日点赞", "1积分、0金币/次", 10, 0); 
		Job openClient = new Job(21, "开启客户端", "1积分、0金币/次", 1, 1); 
		Job signIn = new Job(4, "每日签到", "1积分、5金币/次", 1, 0); 					// 每日签到, 点击签到
		Job comment = new Job(7, "每日评论", "5积分、0金币/次", 3, 0); 
		Job buildCombination = new Job(8, "创建组合", "30积分、1金币/次", 1, 0); 		// 创建组合
		Job combinationIsFollowed = new Job(9, "组合被跟投", "1积分，1金币/次", 6, 0);
		Job otherClikeMe = new Job(14, "被他人点赞", "1积分、5金币/次", 10, 0);
		Job otherShareMe = new Job(15, "被他人分享", "1积分、1金币/次", 10, 0);
		Job otherCollectMe = new Job(16, "被他人收藏", "1积分、1金币/次", 2, 0);
		Job enterRankedList = new Job(17, "进入排行榜", "1积分、1金币/次", 1, 0);
		Job wiriteGugeMoment = new Job(5, "发布股哥圈", "10积分、0金币/次", 3, 0);

		// Rows are built from the types stored here: 4, 7, 8 and 5.
		presentJob.put(signIn.type, signIn);
		presentJob.put(comment.type, comment);
		presentJob.put(buildCombination.type, buildCombination);
		presentJob.put(wiriteGugeMoment.type, wiriteGugeMoment);

	}

	/**
	 * 载入数据到Job列表中，
	 * 
	 * @param dailyTradeBeenList
	 *            已完成每日任务的列表
	 */
	public void loadData(List<IntegralDailyTradeBeen.Trade> dailyTradeBeenList) {
		// Restarts at zero on each call, so the shown total covers only this list. For example,
		// trades worth 5 and then 10 display 5 and then 15.
		int intergralTotal = 0;
		// A null list skips counting but still builds rows, with each task showing its initial
		// done count.
		if (dailyTradeBeenList != null) {
			for (IntegralDailyTradeBeen.Trade trade : dailyTradeBeenList) {
				Integer type  = trade.countType;
				if (presentJob.containsKey(type)) {
					// Removing and re-putting under the same key leaves the map with the same key
					// set and only doneTimes changed.
					Job tempJob = presentJob.remove(type);
					tempJob.doneTimes = trade.count;
					presentJob.put(type, tempJob);
				}
				intergralTotal += trade.countTrade;
				// Posts the running sum after every trade. The posts run in order on the UI
				// thread, so the text left on screen is the full sum.
				context.runOnUiThread(
					new WriteTextRunnable(
						intergralTotal + "", todayTotalIntegral
					)
				);
			}
		}
		addViewToContainer();
	}


	/**
	 * 载入数据到Job列表中，
	 * 
	 * @param been
	 *            含已完成的每日任务列表的数据。
	 */
	public void loadData(IntegralDailyTradeBeen been) {
		int intergralTotal = 0;
		// A null been skips counting and still builds rows. Otherwise been.data is walked exactly
		// as in the list overload.
		if (been != null) {
			List<IntegralDailyTradeBeen.Trade> dailyTradeBeenList = been.data;
			for (IntegralDailyTradeBeen.Trade trade2 : dailyTradeBeenList) {
				Integer type  = trade2.countType;
				if (presentJob.containsKey(type)) {
					Job tempJob = presentJob.remove(type);
					tempJob.doneTimes = trade2.count;
					presentJob.put(type, tempJob);
				}
				intergralTotal += trade2.countTrade;
				context.runOnUiThread(
					new WriteTextRunnable(
						intergralTotal + "", todayTotalIntegral
					)
				);
			}
		}
		addViewToContainer();
	}


	/**
	 * 将任务逐个添加到对应的容器内<br>。
	 * 添加的View是用R.layout.daily_job_mission来生成<br>
	 */
	private void addViewToContainer() {
		
		// Each stored task is routed by checking the mission pool first and the daily-achievement
		// pool second.
		for(Integer type : presentJob.keySet()){
			if(dalyMissionTypePool.contains(type)){
				addDalyMission(presentJob.get(type));
			}else if(dalyachievementTypePool.contains(type)){
				addDalyachievement(presentJob.get(type));
			}else {
				// Any type outside the first two pools lands here.
				addOtherachievement(presentJob.get(type));
			}
		}
	}

	/**
	 * 设置其它成就的内容，并添加到容器内。
	 * @param job
	 */
	private void addOtherachievement(Job job) {
		
		// Inflation and addView run on the UI thread because Android views may only be changed
		// there.
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LinearLayout view = makeViewWithData(job);
				otherachievement.addView(view);
			}
		});
	}

	/**
	 * 设置每日成就的内容，并添加到容器内。
	 * @param job
	 */
	private void addDalyachievement(Job job) {
		
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LinearLayout view = makeViewWithData(job);
				dalyachievement.addView(view);
			}
		});
	}

	/**
	 * 设置每日任务的内容，并添加到容器内。
	 * @param job
	 */
	private void addDalyMission(Job job) {
		
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LinearLayout view = makeViewWithData(job);
				dalyMission.addView(view);
				
			}
		});
		
	}

	/**
	 * 设置Job的数据到UI中,并返回的是设置好数据的在ViewGroup
	 * @param job
	 * @return 
	 */
	private LinearLayout makeViewWithData(Job job) {
		// Inflates with no parent, so the layout's root size attributes are not applied. The
		// container supplies default layout params when addView runs.
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.daily_job_mission,
				null);
		TextView info = (TextView) view.findViewById(R.id.info);
		TextView award = (TextView) view.findViewById(R.id.award);
		TextView count = (TextView) view.findViewById(R.id.count);
		ImageView icon = (ImageView) view.findViewById(R.id.completedIcon);
		// Complete when doneTimes is at or above neededTimes. For example, comment with 3 needed
		// and 3 done shows the icon, while 2 done shows "2/3".
		if(job.neededTimes <= job.doneTimes){
			//完成目标一次
			icon.setVisibility(View.VISIBLE);
			// INVISIBLE, unlike GONE, keeps the hidden view's space in the row layout.
			count.setVisibility(View.INVISIBLE);
		}else{
			//未完成目标一次
			icon.setVisibility(View.INVISIBLE);
			count.setVisibility(View.VISIBLE);
			count.setText(job.doneTimes + "/" + job.neededTimes);
		}
		info.setText(job.info);
		award.setText(job.award);

		return view;
	}

	/**
	 * Carries a string already fixed at construction to a TextView, so a value computed off the UI
	 * thread can be set on it. The view comes from setTodayTotalCountText.
	 */
	class WriteTextRunnable implements Runnable {
		TextView textView;
		String text = "";

		public WriteTextRunnable(String text, TextView textView) {
			this.text = text;
			this.textView = textView;
		}

		@Override
		public void run() {
			this.textView.setText(this.text);
		}
	}
}
