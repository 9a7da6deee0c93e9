/*
 * Stores six separate string fields (date, day, name, number, duration and callType), each with a
 * plain getter and setter. Nothing is validated or derived.
 */
package media.mixer.app.myphotocontactdialer.Photo_Dialer.settings;

public class WidgetSettings {

    /**
     * Every field starts as null until its setter is called, and every setter accepts any string,
     * null included.
     */
    private String date , day , name, number , duration, callType ;

    public String getDate() {
        return  date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }



}
