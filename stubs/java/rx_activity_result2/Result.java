// Stand-in for RxActivityResult's Result (rx_activity_result2; not served): the result code an activity started for result finished with.
package rx_activity_result2;

import android.app.Activity;

/** T is the activity that started the other one and got this result. */
public class Result<T extends Activity> {
    private final int resultCode;

    public Result(int resultCode) {
        this.resultCode = resultCode;
    }

    public int resultCode() {
        return resultCode;
    }
}
