/*
 * Builds one shared list of break-time choices: index 0 is OFF, and indices 1 to 98 hold values 3
 * to 100 shown in tenths, so 3 shows "0.3" and 100 shows "10.0".
 */
package gui;

public class BreakTime {

    final private int value;

    public static BreakTime breakTimes[] = null;

    public static void initializeBreakTimeList() {
        // Later calls keep the list that already exists.
        if(breakTimes != null) return;
        breakTimes = new BreakTime[99];
        breakTimes[0] = new BreakTime(0);
        for(int i = 3; i <= 100; i++){
            BreakTime thisOption = new BreakTime(i);
            breakTimes[i-2] = thisOption;
        }
    }

    public Integer getValue() {
        return value;
    }

    public BreakTime(int value) {
        this.value = value;
    }

    public String toString() {
        if(value == 0) return "OFF";
        return ((Double)(value/10.0)).toString();
    }

}
