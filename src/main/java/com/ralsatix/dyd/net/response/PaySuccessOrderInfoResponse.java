/*
 * Carries the details of a paid order in six private fields with matching getters and setters, and
 * no logic beyond them. It implements neither Parcelable nor Serializable, so it cannot go into a
 * Parcel or be serialized as it stands. toString prints all six fields without quoting the
 * strings.
 */
package com.ralsatix.dyd.net.response;

/**
 * <p/>
 * comment : 支付成功订单信息实体
 */
public class PaySuccessOrderInfoResponse {
    private String shmc;
    private String tid;
    private double yfje;
    private  int fkfs;
    /**
     * Held as a double, so a count such as 3 prints as 3.0 in toString.
     */
    private  double spsl;
    private String tsxx;

    public String getShmc() {
        return shmc;
    }

    public void setShmc(String shmc) {
        this.shmc = shmc;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public double getYfje() {
        return yfje;
    }

    public void setYfje(double yfje) {
        this.yfje = yfje;
    }

    public int getFkfs() {

        return fkfs;
    }

    public void setFkfs(int fkfs) {
        this.fkfs = fkfs;
    }

    public double getSpsl() {
        return spsl;
    }

    public void setSpsl(double spsl) {
        this.spsl = spsl;
    }

    public String getTsxx() {
        return tsxx;
    }

    public void setTsxx(String tsxx) {
        this.tsxx = tsxx;
    }

    @Override
    public String toString() {
        return "PaySuccessOrderInfoResponse{" +
                "shmc=" + shmc +
                ", tid=" + tid +
                ", yfje=" + yfje +
                ", fkfs=" + fkfs +
                ", spsl=" + spsl +
                ", tsxx=" + tsxx +
                '}';
    }
}
