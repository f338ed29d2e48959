/*
 * Holds the values describing one scheduled trip offered for sale. It keeps the route as start,
 * via and end codes, each with a display name, plus date and time, distance, price, total and
 * per-state seat counts, status, operator, bus, driver, a remark and one via-point detail object.
 * Values are all set together by the only constructor and changed one at a time through setters,
 * while getters return them unchanged. Nothing here derives or checks a value, so keeping related
 * fields consistent is left to whoever fills the object.
 */
package com.brinevia.passenger.bean;

public class SchForSale {

    /**
     * Id and the other text fields hold whatever the constructor or setters were given, including
     * null or empty strings; nothing here rejects them.
     */
    private String Id;
    private String SchPlantId;
    private String SchCode;
    /**
     * Date, time and time type are kept as plain strings with no parsing or format check, so their
     * format is whatever the supplier of the data used.
     */
    private String SchDate;
    private String SchTime;
    private String SchTimeType;
    private String StartPoi;
    private String StartPoiName;
    private String ViaPois;
    private String ViaPoisName;
    private String EndPoi;
    private String EndPoiName;
    /**
     * Distance and Take are whole numbers with no unit or range enforced here; a negative value is
     * stored as given.
     */
    private int Distance;
    private int Take;
    /**
     * Price is a float, so decimal amounts are held only approximately; for example 0.1f is not
     * exactly one tenth, and summing many prices can drift by a small fraction.
     */
    private float Price;
    private int SeatCount;
    /**
     * The four per-state seat counts are independent ints; nothing makes them add up to SeatCount
     * or stay non-negative, so a caller that updates one count must adjust the others itself.
     */
    private int SeatCount_0_empty;
    private int SeatCount_1_lock;
    private int SeatCount_2_sale;
    private int SeatCount_3_check;
    /**
     * Status and StatusName are stored separately and no setter keeps them in step; changing one
     * leaves the other as it was.
     */
    private int Status;
    private String StatusName;
    private int TransportCompanyId;
    private String TransportCompanyName;
    private int BusId;
    private String BusNumber;
    private String DriverId;
    private String DriverName;
    private String Remark;
    /**
     * With no access modifier this field is reachable from any class in the same package, so it
     * can change without setViaPoisDetail being called. It shares its simple name with its type,
     * and in an expression such as ViaPoisDetail.x the simple name means this field, so a static
     * member of the type would need the qualified name here.
     */
    com.brinevia.passenger.bean.ViaPoisDetail ViaPoisDetail;

    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every instance is
     * built with all values at once. Many neighbouring parameters share a type (runs of Strings
     * and of ints), so passing two of them in swapped order still compiles and stores each in the
     * other's field; callers must follow the declared order exactly.
     */
    public SchForSale(String id,
                      String schPlantId,
                      String schCode, String schDate, String schTime, String schTimeType,
                      String startPoi, String startPoiName, String viaPois, String viaPoisName,
                      String endPoi, String endPoiName, int distance, int take, float price,
                      int seatCount, int seatCount_0_empty, int seatCount_1_lock,
                      int seatCount_2_sale, int seatCount_3_check, int status,
                      String statusName, int transportCompanyId, String transportCompanyName,
                      int busId, String busNumber, String driverId, String driverName,
                      String remark, com.brinevia.passenger.bean.ViaPoisDetail viaPoisDetail) {
        Id = id;
        SchPlantId = schPlantId;
        SchCode = schCode;
        SchDate = schDate;
        SchTime = schTime;
        SchTimeType = schTimeType;
        StartPoi = startPoi;
        StartPoiName = startPoiName;
        ViaPois = viaPois;
        ViaPoisName = viaPoisName;
        EndPoi = endPoi;
        EndPoiName = endPoiName;
        Distance = distance;
        Take = take;
        Price = price;
        SeatCount = seatCount;
        SeatCount_0_empty = seatCount_0_empty;
        SeatCount_1_lock = seatCount_1_lock;
        SeatCount_2_sale = seatCount_2_sale;
        SeatCount_3_check = seatCount_3_check;
        Status = status;
        StatusName = statusName;
        TransportCompanyId = transportCompanyId;
        TransportCompanyName = transportCompanyName;
        BusId = busId;
        BusNumber = busNumber;
        DriverId = driverId;
        DriverName = driverName;
        Remark = remark;
        ViaPoisDetail = viaPoisDetail;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSchPlantId() {
        return SchPlantId;
    }

    public void setSchPlantId(String schPlantId) {
        SchPlantId = schPlantId;
    }

    public String getSchCode() {
        return SchCode;
    }

    public void setSchCode(String schCode) {
        SchCode = schCode;
    }

    public String getSchDate() {
        return SchDate;
    }

    public void setSchDate(String schDate) {
        SchDate = schDate;
    }

    public String getSchTime() {
        return SchTime;
    }

    public void setSchTime(String schTime) {
        SchTime = schTime;
    }

    public String getSchTimeType() {
        return SchTimeType;
    }

    public void setSchTimeType(String schTimeType) {
        SchTimeType = schTimeType;
    }

    public String getStartPoi() {
        return StartPoi;
    }

    public void setStartPoi(String startPoi) {
        StartPoi = startPoi;
    }

    public String getStartPoiName() {
        return StartPoiName;
    }

    public void setStartPoiName(String startPoiName) {
        StartPoiName = startPoiName;
    }

    public String getViaPois() {
        return ViaPois;
    }

    public void setViaPois(String viaPois) {
        ViaPois = viaPois;
    }

    public String getViaPoisName() {
        return ViaPoisName;
    }

    public void setViaPoisName(String viaPoisName) {
        ViaPoisName = viaPoisName;
    }

    public String getEndPoi() {
        return EndPoi;
    }

    public void setEndPoi(String endPoi) {
        EndPoi = endPoi;
    }

    public String getEndPoiName() {
        return EndPoiName;
    }

    public void setEndPoiName(String endPoiName) {
        EndPoiName = endPoiName;
    }

    public int getDistance() {
        return Distance;
    }

    public void setDistance(int distance) {
        Distance = distance;
    }

    public int getTake() {
        return Take;
    }

    public void setTake(int take) {
        Take = take;
    }

    public float getPrice() {
        return Price;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public int getSeatCount() {
        return SeatCount;
    }

    public void setSeatCount(int seatCount) {
        SeatCount = seatCount;
    }

    public int getSeatCount_0_empty() {
        return SeatCount_0_empty;
    }

    public void setSeatCount_0_empty(int seatCount_0_empty) {
        SeatCount_0_empty = seatCount_0_empty;
    }

    public int getSeatCount_1_lock() {
        return SeatCount_1_lock;
    }

    public void setSeatCount_1_lock(int seatCount_1_lock) {
        SeatCount_1_lock = seatCount_1_lock;
    }

    public int getSeatCount_2_sale() {
        return SeatCount_2_sale;
    }

    public void setSeatCount_2_sale(int seatCount_2_sale) {
        SeatCount_2_sale = seatCount_2_sale;
    }

    public int getSeatCount_3_check() {
        return SeatCount_3_check;
    }

    public void setSeatCount_3_check(int seatCount_3_check) {
        SeatCount_3_check = seatCount_3_check;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getStatusName() {
        return StatusName;
    }

    public void setStatusName(String statusName) {
        StatusName = statusName;
    }

    public int getTransportCompanyId() {
        return TransportCompanyId;
    }

    public void setTransportCompanyId(int transportCompanyId) {
        TransportCompanyId = transportCompanyId;
    }

    public String getTransportCompanyName() {
        return TransportCompanyName;
    }

    public void setTransportCompanyName(String transportCompanyName) {
        TransportCompanyName = transportCompanyName;
    }

    public int getBusId() {
        return BusId;
    }

    public void setBusId(int busId) {
        BusId = busId;
    }

    public String getBusNumber() {
        return BusNumber;
    }

    public void setBusNumber(String busNumber) {
        BusNumber = busNumber;
    }

    public String getDriverId() {
        return DriverId;
    }

    public void setDriverId(String driverId) {
        DriverId = driverId;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    /**
     * Returns the held object itself, so changes made through the returned reference also show up
     * in this SchForSale.
     */
    public com.brinevia.passenger.bean.ViaPoisDetail getViaPoisDetail() {
        return ViaPoisDetail;
    }

    public void setViaPoisDetail(com.brinevia.passenger.bean.ViaPoisDetail viaPoisDetail) {
        ViaPoisDetail = viaPoisDetail;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order. String fields are quoted, so a null one appears
        // as 'null' and cannot be told apart from the text null. ViaPoisDetail is printed through
        // its own toString, or as null when unset.
        return "SchForSale{" +
                "Id='" + Id + '\'' +
                ", SchPlantId='" + SchPlantId + '\'' +
                ", SchCode='" + SchCode + '\'' +
                ", SchDate='" + SchDate + '\'' +
                ", SchTime='" + SchTime + '\'' +
                ", SchTimeType='" + SchTimeType + '\'' +
                ", StartPoi='" + StartPoi + '\'' +
                ", StartPoiName='" + StartPoiName + '\'' +
                ", ViaPois='" + ViaPois + '\'' +
                ", ViaPoisName='" + ViaPoisName + '\'' +
                ", EndPoi='" + EndPoi + '\'' +
                ", EndPoiName='" + EndPoiName + '\'' +
                ", Distance=" + Distance +
                ", Take=" + Take +
                ", Price=" + Price +
                ", SeatCount=" + SeatCount +
                ", SeatCount_0_empty=" + SeatCount_0_empty +
                ", SeatCount_1_lock=" + SeatCount_1_lock +
                ", SeatCount_2_sale=" + SeatCount_2_sale +
                ", SeatCount_3_check=" + SeatCount_3_check +
                ", Status=" + Status +
                ", StatusName='" + StatusName + '\'' +
                ", TransportCompanyId=" + TransportCompanyId +
                ", TransportCompanyName='" + TransportCompanyName + '\'' +
                ", BusId=" + BusId +
                ", BusNumber='" + BusNumber + '\'' +
                ", DriverId='" + DriverId + '\'' +
                ", DriverName='" + DriverName + '\'' +
                ", Remark='" + Remark + '\'' +
                ", ViaPoisDetail=" + ViaPoisDetail +
                '}';
    }
}
