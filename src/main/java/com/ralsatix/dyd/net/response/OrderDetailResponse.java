package com.ralsatix.dyd.net.response;

public class OrderDetailResponse extends BaseResponse{


    private OrderDataResponse data;
    private long servertime;

    /**
     * data is stored as given. toString accepts it being null.
     */
    public OrderDetailResponse(OrderDataResponse data) {
        this.data = data;
    }

    public OrderDataResponse getData() {
        return data;
    }

    public void setData(OrderDataResponse data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // String concatenation renders a null data as "null".
        return "OrderDetailResponse{" +
                "data=" + data +
                '}';
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    @Override
    public long getServertime() {
        return servertime;
    }
}
