/*
 * Holds one order-detail response as plain mutable data. An outer envelope carries a message, a
 * success flag, a status code and a result, and the result nests a store snapshot and a device
 * type. Every method only reads or writes one field, so the class enforces no rules of its own.
 * Any field left unset keeps the Java default: null for references, 0 or 0.0 for numbers, false
 * for the flag. Callers reach the nested data through getResult, then getOrderStoreSnapshot or
 * getDeviceType, and must check each level for null first.
 */
package com.priroria.base_order.Bean;

/**
 * Top-level envelope with the same msg, success and statusCode shape the activity reads from its
 * own response beans, so callers can test isSuccess before touching getResult.
 */
public class OrderInfoBean {

    private String msg;
    /**
     * Primitive boolean, so a response that omits the flag reads as false and any isSuccess check
     * treats it as a failure rather than hitting a null.
     */
    private boolean success;
    /**
     * Null when the response has no result body; every nested getter below is reached through this
     * reference.
     */
    private ResultBean result;
    /**
     * Plain int, so an absent code reads as 0 and cannot be told apart from a real code of 0;
     * nothing in this class checks its value.
     */
    private int statusCode;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ResultBean getResult() {
        return result;
    }

    /**
     * Plain reference assignment with no copy, so later changes made through a ResultBean the
     * caller still holds show up here too.
     */
    public void setResult(ResultBean result) {
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Static nested class, so it can be created without an OrderInfoBean instance; reflective
     * binders such as Gson cannot build non-static inner classes without an outer object.
     */
    public static class ResultBean {

        /**
         * Kept as text exactly as received; no field in this class is parsed or validated, so
         * format checks belong to whoever reads it.
         */
        private String backAddress;
        /**
         * Null when the result has no snapshot; otherwise holds store, site, pricing and agent
         * data flattened into one object.
         */
        private OrderStoreSnapshotBean orderStoreSnapshot;
        /**
         * Whole minutes as an int; absent means 0, which is indistinguishable from a real zero.
         */
        private int freeMinutes;
        /**
         * rentTime, backTime, usingTime, createTime and completeTime are all raw strings, so
         * comparing or subtracting them needs parsing by the caller, and none is derived from the
         * others here.
         */
        private String rentTime;
        private String backTime;
        private String usingTime;
        private String createTime;
        private String completeTime;
        /**
         * The amount stays a String so its decimal text is kept exactly, with no rounding from a
         * double conversion; convert it, for example with BigDecimal, before doing arithmetic.
         */
        private String money;
        /**
         * A value and desc pair; null if the result carries no device type.
         */
        private DeviceTypeBean deviceType;
        /**
         * deviceSn and bankSn are plain strings with no format or length check.
         */
        private String deviceSn;
        private String channel;
        /**
         * Declared as Object, so any value type fits; with Gson an Object field becomes a String,
         * Double, Boolean, List, Map or null depending on the JSON, so check the runtime type
         * before casting.
         */
        private Object password;
        private String bankSn;
        /**
         * Status is free text, not an enum, so any value is accepted; compare it with equals on
         * the constant, as the activity does for order list records.
         */
        private String orderStatus;

        public String getBackAddress() {
            return backAddress;
        }

        public void setBackAddress(String backAddress) {
            this.backAddress = backAddress;
        }

        public OrderStoreSnapshotBean getOrderStoreSnapshot() {
            return orderStoreSnapshot;
        }

        public void setOrderStoreSnapshot(OrderStoreSnapshotBean orderStoreSnapshot) {
            this.orderStoreSnapshot = orderStoreSnapshot;
        }

        public int getFreeMinutes() {
            return freeMinutes;
        }

        public void setFreeMinutes(int freeMinutes) {
            this.freeMinutes = freeMinutes;
        }

        public String getRentTime() {
            return rentTime;
        }

        public void setRentTime(String rentTime) {
            this.rentTime = rentTime;
        }

        public String getBackTime() {
            return backTime;
        }

        public void setBackTime(String backTime) {
            this.backTime = backTime;
        }

        public String getUsingTime() {
            return usingTime;
        }

        public void setUsingTime(String usingTime) {
            this.usingTime = usingTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCompleteTime() {
            return completeTime;
        }

        public void setCompleteTime(String completeTime) {
            this.completeTime = completeTime;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public DeviceTypeBean getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(DeviceTypeBean deviceType) {
            this.deviceType = deviceType;
        }

        public String getDeviceSn() {
            return deviceSn;
        }

        public void setDeviceSn(String deviceSn) {
            this.deviceSn = deviceSn;
        }

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public Object getPassword() {
            return password;
        }

        public void setPassword(Object password) {
            this.password = password;
        }

        public String getBankSn() {
            return bankSn;
        }

        public void setBankSn(String bankSn) {
            this.bankSn = bankSn;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        /**
         * Flat holder of store, site, pricing and agent fields tied to the order; like its parent
         * it only stores what it is given and derives nothing.
         */
        public static class OrderStoreSnapshotBean {

            /**
             * Both this class and ResultBean declare their own createTime, and each getter returns
             * only its own class's copy, so the two timestamps are independent.
             */
            private String id;
            private String createTime;
            private String updateTime;
            private String proxyUserId;
            private String agentId;
            /**
             * agentLevel, advLink and the bagent and cagent fields are typed Object, which accepts
             * any value including null; read them with instanceof checks, since their runtime type
             * depends on what was bound.
             */
            private Object agentLevel;
            /**
             * storeBrokerage and aagentBrokerage are int, while bagentBrokerage and
             * cagentBrokerage are Object, so the same kind of figure comes back in two shapes;
             * with Gson a fractional value such as 12.5 cannot be bound into an int field and
             * makes parsing fail.
             */
            private int storeBrokerage;
            private String storeCreateTime;
            private String storeUpdateTime;
            private String storeName;
            private String siteId;
            private String dicSiteCode;
            private String dicSiteName;
            /**
             * An int level stored next to a string code and name; absent means 0.
             */
            private int dicSiteLevel;
            private String beginTime;
            private String endTime;
            private String servicePhone;
            private String address;
            /**
             * longitude and latitude default to 0.0, so a snapshot with missing coordinates reads
             * as the point 0,0 and cannot be told apart from real coordinates there.
             */
            private double longitude;
            private double latitude;
            private Object advLink;
            private String advImg;
            private String proxyUserName;
            private String proxyUserMobile;
            private String agentName;
            private String agentMobile;
            /**
             * chargerPrice is text while price and dayMax are doubles, so the snapshot carries
             * prices in two forms and nothing here keeps them in agreement.
             */
            private String chargerPrice;
            private double price;
            /**
             * Binary floating point, so values such as 0.1 are not stored exactly; compare with a
             * tolerance or convert to BigDecimal before summing money.
             */
            private double dayMax;
            private String storeId;
            private String orderId;
            private String deviceInfoId;
            private String orderSn;
            /**
             * freeTime here and freeMinutes on ResultBean are set independently, and nothing links
             * or checks them against each other.
             */
            private int freeTime;
            private String aagentName;
            private String aagentMobile;
            private Object bagentName;
            private Object bagentMobile;
            private Object cagentName;
            private Object cagentMobile;
            private String aagentId;
            private Object bagentId;
            private Object cagentId;
            private int aagentBrokerage;
            private Object bagentBrokerage;
            private Object cagentBrokerage;
            /**
             * fagentId and aagentId are Strings while bagentId and cagentId are Object, so only
             * these two can be used as text without a type check.
             */
            private String fagentId;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public void setUpdateTime(String updateTime) {
                this.updateTime = updateTime;
            }

            public String getProxyUserId() {
                return proxyUserId;
            }

            public void setProxyUserId(String proxyUserId) {
                this.proxyUserId = proxyUserId;
            }

            public String getAgentId() {
                return agentId;
            }

            public void setAgentId(String agentId) {
                this.agentId = agentId;
            }

            public Object getAgentLevel() {
                return agentLevel;
            }

            public void setAgentLevel(Object agentLevel) {
                this.agentLevel = agentLevel;
            }

            public int getStoreBrokerage() {
                return storeBrokerage;
            }

            public void setStoreBrokerage(int storeBrokerage) {
                this.storeBrokerage = storeBrokerage;
            }

            public String getStoreCreateTime() {
                return storeCreateTime;
            }

            public void setStoreCreateTime(String storeCreateTime) {
                this.storeCreateTime = storeCreateTime;
            }

            public String getStoreUpdateTime() {
                return storeUpdateTime;
            }

            public void setStoreUpdateTime(String storeUpdateTime) {
                this.storeUpdateTime = storeUpdateTime;
            }

            public String getStoreName() {
                return storeName;
            }

            public void setStoreName(String storeName) {
                this.storeName = storeName;
            }

            public String getSiteId() {
                return siteId;
            }

            public void setSiteId(String siteId) {
                this.siteId = siteId;
            }

            public String getDicSiteCode() {
                return dicSiteCode;
            }

            public void setDicSiteCode(String dicSiteCode) {
                this.dicSiteCode = dicSiteCode;
            }

            public String getDicSiteName() {
                return dicSiteName;
            }

            public void setDicSiteName(String dicSiteName) {
                this.dicSiteName = dicSiteName;
            }

            public int getDicSiteLevel() {
                return dicSiteLevel;
            }

            public void setDicSiteLevel(int dicSiteLevel) {
                this.dicSiteLevel = dicSiteLevel;
            }

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

            public String getServicePhone() {
                return servicePhone;
            }

            public void setServicePhone(String servicePhone) {
                this.servicePhone = servicePhone;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public Object getAdvLink() {
                return advLink;
            }

            public void setAdvLink(Object advLink) {
                this.advLink = advLink;
            }

            public String getAdvImg() {
                return advImg;
            }

            public void setAdvImg(String advImg) {
                this.advImg = advImg;
            }

            public String getProxyUserName() {
                return proxyUserName;
            }

            public void setProxyUserName(String proxyUserName) {
                this.proxyUserName = proxyUserName;
            }

            public String getProxyUserMobile() {
                return proxyUserMobile;
            }

            public void setProxyUserMobile(String proxyUserMobile) {
                this.proxyUserMobile = proxyUserMobile;
            }

            public String getAgentName() {
                return agentName;
            }

            public void setAgentName(String agentName) {
                this.agentName = agentName;
            }

            public String getAgentMobile() {
                return agentMobile;
            }

            public void setAgentMobile(String agentMobile) {
                this.agentMobile = agentMobile;
            }

            public String getChargerPrice() {
                return chargerPrice;
            }

            public void setChargerPrice(String chargerPrice) {
                this.chargerPrice = chargerPrice;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public double getDayMax() {
                return dayMax;
            }

            public void setDayMax(double dayMax) {
                this.dayMax = dayMax;
            }

            public String getStoreId() {
                return storeId;
            }

            public void setStoreId(String storeId) {
                this.storeId = storeId;
            }

            public String getOrderId() {
                return orderId;
            }

            public void setOrderId(String orderId) {
                this.orderId = orderId;
            }

            public String getDeviceInfoId() {
                return deviceInfoId;
            }

            public void setDeviceInfoId(String deviceInfoId) {
                this.deviceInfoId = deviceInfoId;
            }

            public String getOrderSn() {
                return orderSn;
            }

            public void setOrderSn(String orderSn) {
                this.orderSn = orderSn;
            }

            public int getFreeTime() {
                return freeTime;
            }

            public void setFreeTime(int freeTime) {
                this.freeTime = freeTime;
            }

            public String getAagentName() {
                return aagentName;
            }

            public void setAagentName(String aagentName) {
                this.aagentName = aagentName;
            }

            public String getAagentMobile() {
                return aagentMobile;
            }

            public void setAagentMobile(String aagentMobile) {
                this.aagentMobile = aagentMobile;
            }

            public Object getBagentName() {
                return bagentName;
            }

            public void setBagentName(Object bagentName) {
                this.bagentName = bagentName;
            }

            public Object getBagentMobile() {
                return bagentMobile;
            }

            public void setBagentMobile(Object bagentMobile) {
                this.bagentMobile = bagentMobile;
            }

            public Object getCagentName() {
                return cagentName;
            }

            public void setCagentName(Object cagentName) {
                this.cagentName = cagentName;
            }

            public Object getCagentMobile() {
                return cagentMobile;
            }

            public void setCagentMobile(Object cagentMobile) {
                this.cagentMobile = cagentMobile;
            }

            public String getAagentId() {
                return aagentId;
            }

            public void setAagentId(String aagentId) {
                this.aagentId = aagentId;
            }

            public Object getBagentId() {
                return bagentId;
            }

            public void setBagentId(Object bagentId) {
                this.bagentId = bagentId;
            }

            public Object getCagentId() {
                return cagentId;
            }

            public void setCagentId(Object cagentId) {
                this.cagentId = cagentId;
            }

            public int getAagentBrokerage() {
                return aagentBrokerage;
            }

            public void setAagentBrokerage(int aagentBrokerage) {
                this.aagentBrokerage = aagentBrokerage;
            }

            public Object getBagentBrokerage() {
                return bagentBrokerage;
            }

            public void setBagentBrokerage(Object bagentBrokerage) {
                this.bagentBrokerage = bagentBrokerage;
            }

            public Object getCagentBrokerage() {
                return cagentBrokerage;
            }

            public void setCagentBrokerage(Object cagentBrokerage) {
                this.cagentBrokerage = cagentBrokerage;
            }

            public String getFagentId() {
                return fagentId;
            }

            public void setFagentId(String fagentId) {
                this.fagentId = fagentId;
            }
        }

        /**
         * A pair of two independent strings; either value or desc may be null when the source
         * omits it.
         */
        public static class DeviceTypeBean {

            private String value;
            private String desc;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }
        }
    }
}
