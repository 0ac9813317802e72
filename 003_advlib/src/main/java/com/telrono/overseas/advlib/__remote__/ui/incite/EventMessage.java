/*
 * Carries an integer code in what and an optional payload in obj, with public fields and matching
 * accessors. The constants name codes by their own number. Of these, only CODE_115 is sent in the
 * code shown, by ActivityTracker on every activity resume through InciteManager.
 */
package com.telrono.overseas.advlib.__remote__.ui.incite;

public class EventMessage {

    public final static int CODE_113=113;
    public final static int CODE_114 = 114;
    public final static int CODE_115 = 115;
    public final static int CODE_23 = 23;
    public final static int CODE_28 = 28;
    public final static int CODE_29 = 29;
    public final static int CODE_30 = 30;
    public final static int CODE_31 = 31;
    public final static int CODE_32 = 32;
    public final static int CODE_33 = 33;
    public final static int CODE_35 = 35;
    public final static int CODE_36 = 36;
    public final static int CODE_41 = 41;
    public final static int CODE_147 = 147;
    public final static int CODE_100 = 100;
    public final static int CODE_42 = 42;
    public final static int CODE_43 = 43;
    public final static int CODE_44 = 44;
    public final static int CODE_45 = 45;
    public final static int CODE_46 = 46;
    public final static int CODE_47 = 47;
    public final static int CODE_127 = 127;
    public final static int CODE_130 = 130;
    public final static int CODE_131 = 131;
    public final static int CODE_132 = 132;
    public final static int CODE_135 = 135;
    public final static int CODE_152 = 152;
    public final static int CODE_150= 150;
    public final static int CODE_151= 151;

    public int what;
    public Object obj;
    /**
     * obj stays null with this constructor.
     */
    public EventMessage(int code){
        this.what = code;
    }
    public EventMessage(int code, Object obj){
        this.what = code;
        this.obj = obj;
    }
    public int getWhat() {
        return what;
    }

    public void setWhat(int what) {
        this.what = what;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
