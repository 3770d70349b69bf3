/*
 * Carries one profile entry with numeric and text fields. Six constructors each fill a different
 * subset of fields. Any field a constructor skips keeps its default, 0 for numbers and null for
 * strings. Getters and setters read and write the fields directly, so a caller can complete a
 * partly built object afterwards. The object does not record which constructor built it, so a
 * getter returning 0 cannot tell an unset value from a real zero.
 */
package com.yf.yfstock.bean;

/**
 * 高手表实体
 */

public class MasterBean {
    private String hxId;
    // 组编号
    private int gid;
    //组名称
    private String name;
    //资产
    private double income;
    //userId
    private  int userId;
    //跟随数量
    private int followNum;
    //是否收益高
    private int incomeType;
    // 名称
    private String userName;
    private String userImg;
    private String runTime;
    private int optigid;
    //是否预约过提醒
    private int isSub;
    //是否拥有红包
    private int ownhb;
    //高手介绍
    private String info;
    
    /**
     * Set only by the two longest constructors and by setGznum; every other constructor leaves it
     * 0.
     */
    private int gznum;
    
    private String userTitle;
    

    public String getUserTitle() {
		return userTitle;
	}

	public void setUserTitle(String userTitle) {
		this.userTitle = userTitle;
	}

	/**
	 * Leaves every field at its default so values can be filled through setters.
	 */
	public MasterBean() {

    }

    /**
     * The parameters run userId, gznum, followNum, which is not the field order. All three are
     * ints, so passing followNum before gznum compiles but swaps the two counts. isSub, ownhb,
     * info and userTitle stay unset.
     */
    public MasterBean(String hxId, int gid, String name, double income, int userId, int gznum,  int followNum,
                      int incomeType, String userName, String img, String time, int optigid) {
        this.hxId = hxId;
        this.gid = gid;
        this.name = name;
        this.income = income;
        this.userId = userId;
        this.followNum = followNum;
        this.incomeType = incomeType;
        this.userName = userName;
        this.userImg = img;
        this.runTime = time;
        this.optigid = optigid;
        this.gznum=gznum;
    }

    /**
     * Same as the twelve-argument form plus isSub. Neither constructor delegates to the other, so
     * a new field must be added to both bodies.
     */
    public MasterBean(String hxId, int gid, String name, double income, int userId,int gznum, int followNum,
                      int incomeType, String userName, String img, String time, int optigid, int isSub) {
        this.hxId = hxId;
        this.gid = gid;
        this.name = name;
        this.income = income;
        this.userId = userId;
        this.followNum = followNum;
        this.incomeType = incomeType;
        this.userName = userName;
        this.userImg = img;
        this.runTime = time;
        this.optigid = optigid;
        this.isSub = isSub;
        this.gznum=gznum;
    }

    public int getOptigid() {
        return optigid;
    }

    public void setOptigid(int optigid) {
        this.optigid = optigid;
    }

    /**
     * Minimal identity form: only hxId, userId, userName and userImg are set, and gid, income and
     * all counts stay 0.
     */
    public MasterBean(String hxId, int userId, String userName, String img) {
        this.hxId = hxId;
        this.userId = userId;
        this.userName = userName;
        this.userImg = img;
    }

    /**
     * Sets the identity fields plus ownhb, userTitle and info. It differs from the next
     * constructor only by userTitle, so a six-argument call lands on the next one and leaves
     * userTitle null.
     */
    public MasterBean(String hxId, int userId, String userName, String img, int ownhb, String userTitle, String info) {
        this.hxId = hxId;
        this.userId = userId;
        this.userName = userName;
        this.userImg = img;
        this.ownhb = ownhb;
        this.userTitle = userTitle;
        this.info=info;
    }
    
    public MasterBean(String hxId, int userId, String userName, String img, int ownhb, String info) {
        this.hxId = hxId;
        this.userId = userId;
        this.userName = userName;
        this.userImg = img;
        this.ownhb = ownhb;
        this.info=info;
    }
    
    /**
     * Here gid comes after userId, the reverse of the twelve-argument form. Both are ints, so the
     * compiler will not catch a swap.
     */
    public MasterBean(String hxId, int userId, int gid, String name, String userName, String img) {
        this.hxId = hxId;
        this.userId = userId;
        this.gid = gid;
        this.name = name;
        this.userName = userName;
        this.userImg = img;
    }

    public String getHxId() {
        return hxId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public int getIncomeType() {
        return incomeType;
    }

    public void setIncomeType(int incomeType) {
        this.incomeType = incomeType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public int getIsSub() {
        return isSub;
    }

    public void setIsSub(int isSub) {
        this.isSub = isSub;
    }

	public int getOwnhb() {
		return ownhb;
	}

	public void setOwnhb(int ownhb) {
		this.ownhb = ownhb;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public int getGznum() {
		return gznum;
	}

	public void setGznum(int gznum) {
		this.gznum = gznum;
	}

}
