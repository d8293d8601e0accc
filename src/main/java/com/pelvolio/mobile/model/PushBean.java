package com.pelvolio.mobile.model;

import java.io.Serializable;

/**
 * Held inside the Serializable PushResult, so any new field must also be Serializable or
 * transient.
 */
public class PushBean implements Serializable {


    /**
     * userId : string 当前登陆用户id
     * userName : string 登陆用户姓名
     * mobile : string 登陆用户手机号
     * systolic : string 收缩压
     * siastolic : string 舒张压
     * pulse : string 脉搏
     */

    public String userId;
    public String userName;
    public String mobile;
    public String systolic;
    public String siastolic;
    public String pulse;

}
