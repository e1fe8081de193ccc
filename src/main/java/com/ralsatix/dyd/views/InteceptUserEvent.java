package com.ralsatix.dyd.views;

public  interface  InteceptUserEvent  {
    /***
     * 是否屏蔽用户事件
     * @param inteceptEvent true代表屏蔽用户事件，false代表不屏蔽
     */
    public  void interceptUserEvent(boolean inteceptEvent);
    /***
     * @return 是否允许
     */
    public  boolean isAllowed();
}
