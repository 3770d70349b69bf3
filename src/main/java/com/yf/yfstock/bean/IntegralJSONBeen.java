/*
 * Response wrapper whose data holds one integral account, which in turn nests one user. Every
 * field is public and nothing here makes data or user non-null, so a caller reading
 * data.user.phone must check each level.
 */
package com.yf.yfstock.bean;

public class IntegralJSONBeen {
	 public  int status;
     public String message;
     public  IntegralAccount data;

    public static class IntegralAccount {
     	public String userId;
     	public int integralLevel;
     	public String accountState;
     	public int integral;
     	public String integralId;
         public  int integralNeed;
		public User user;
    
		  public static class User {
		      public String phone;
		        public String easemobPassword;
		        public String userId;
		        public String userName;
		        public String headImage;
		        public String easemobId;
		        public String password;
		    }
        }
}
