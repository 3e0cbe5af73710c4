/*
 * Builds one sub-transformer that attaches enter and exit calls into the static
 * com.dynatrace.android.callback.Callback class to user-interaction methods of Android listener
 * interfaces and of Activity. generateTransformer reads the Sensors flags handed to the
 * constructor. For each enabled flag it calls one private builder per target type, and each
 * builder returns a SensorGroup pairing the resolved type with a single MethodSensor for one
 * method name and descriptor. Most sensors get their transformations from
 * MethodSensorImpl.generateDefaultMethodTransformer. The two adapter-view sensors get a hand-built
 * pair instead, so that only some arguments reach the enter callback. All groups end up in a
 * single DefaultSubTransformer.
 */
package com.dynatrace.android.instrumentation.transform.factory;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.method.ExitMethodTransformation;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.MethodTransformation;
import com.dynatrace.android.instrumentation.sensor.method.ParameterInstructionProvider;
import com.dynatrace.android.instrumentation.sensor.method.StartMethodTransformation;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;
import com.dynatrace.android.instrumentation.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The only state is the immutable Sensors selection. Classes are resolved again through whatever
 * resolver each generateTransformer call receives, so one factory can serve several resolvers.
 */
public class UserActionTransformerFactory implements TransformerFactory {

    /**
     * Type names use the binary form, with '$' before the nested type name, because that is the
     * string given to classResolver.resolveClass. ACTIVITY is the only one naming a class rather
     * than a nested listener interface.
     */
    private static final String ON_CLICK_LISTENER = "android.view.View$OnClickListener";
    private static final String ON_ITEM_CLICK_LISTENER = "android.widget.AdapterView$OnItemClickListener";
    private static final String ON_ITEM_SELECTED_LISTENER = "android.widget.AdapterView$OnItemSelectedListener";
    private static final String ON_MENU_ITEM_CLICK_LISTENER = "android.view.MenuItem$OnMenuItemClickListener";
    /**
     * Each AndroidX/support pair names the same listener in two packages. One flag registers both,
     * so whichever library an app compiles against gets a sensor group.
     */
    private static final String ON_PAGE_CHANGE_LISTENER_ANDROID_X = "androidx.viewpager.widget.ViewPager$OnPageChangeListener";
    private static final String ON_PAGE_CHANGE_LISTENER_SUPPORT = "android.support.v4.view.ViewPager$OnPageChangeListener";
    private static final String ON_REFRESH_LISTENER_ANDROID_X = "androidx.swiperefreshlayout.widget.SwipeRefreshLayout$OnRefreshListener";
    private static final String ON_REFRESH_LISTENER_SUPPORT = "android.support.v4.widget.SwipeRefreshLayout$OnRefreshListener";
    private static final String ACTIVITY = "android.app.Activity";

    private final Sensors sensors;
    private static final Logger logger = LoggerFactory.getLogger("UserActionTransformerFactory");

    /**
     * Stored as given. Sensors has only final fields and no setters, so its selection cannot
     * change after construction.
     */
    public UserActionTransformerFactory(Sensors sensors) {
        this.sensors = sensors;
    }

    /**
     * Appends groups in the fixed order of the checks below, one group per flag except the
     * page-change and refresh flags, which add two each. With allSensorsActivated the list holds
     * 1+1+1+1+1+2+2 = 9 groups. With every flag false it stays empty and is still passed on.
     */
    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {
        List<SensorGroup<MethodSensor>> sensorGroups = new ArrayList<>();
        if (sensors.onClickListener) {
            sensorGroups.add(generateOnClickListenerSensors(classResolver));
        }

        if (sensors.onItemClickListener) {
            sensorGroups.add(generateOnItemClickListenerSensors(classResolver));
        }

        if (sensors.onItemSelectedListener) {
            sensorGroups.add(generateOnItemSelectedListenerSensors(classResolver));
        }

        if (sensors.onMenuItemClickListener) {
            sensorGroups.add(generateOnMenuItemClickListenerSensors(classResolver));
        }

        if (sensors.onOptionsItemSelected) {
            sensorGroups.add(generateActivitySensors(classResolver));
        }

        // Two groups for one flag: the AndroidX listener first, then the support-library listener,
        // both targeting onPageSelected.
        if (sensors.onPageChangeListener) {
            sensorGroups.add(generateOnPageChangeListenerAndroidxSensors(classResolver));
            sensorGroups.add(generateOnPageChangeListenerSupportSensors(classResolver));
        }

        if (sensors.onRefreshListener) {
            sensorGroups.add(generateOnRefreshListenerAndroidxSensors(classResolver));
            sensorGroups.add(generateOnRefreshListenerSupportSensors(classResolver));

        }

        // The transformer name is fixed and the second argument is always a new empty list. Only
        // the sensor groups vary with the flags.
        return new DefaultSubTransformer("UserActionTransformer", new ArrayList<>(), sensorGroups, classResolver);
    }

    // access flags 1025: public abstract
    private SensorGroup<MethodSensor> generateOnClickListenerSensors(ClassResolver classResolver) {
        // Name and JVM descriptor must match onClick(View) exactly. The enter callback's
        // descriptor repeats that single View parameter, while the exit callback takes nothing.
        MethodInfo methodInfo = new MethodInfo("onClick", "(Landroid/view/View;)V", 1025, null, new ArrayList<>());
        // Resolution happens on every call, so each generated transformer uses the types of the
        // resolver it was given.
        return new SensorGroupImpl<>(classResolver.resolveClass(ON_CLICK_LISTENER),
                new MethodSensor[]{new MethodSensorImpl(methodInfo,
                        MethodSensorImpl.generateDefaultMethodTransformer(
                                MethodInstruction.createStaticMethodInstruction(
                                        Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onClick_enter",
                                        "(Landroid/view/View;)V"),
                                MethodInstruction.createStaticMethodInstruction(
                                        Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onClick_exit",
                                        "()V"))
                )}
        );
    }

    /**
     * onItemClick takes (AdapterView, View, int, long), but the enter callback is declared (View,
     * int). That mismatch is why this sensor uses generateAdapterViewMethodSensor rather than the
     * default transformer the other listeners use.
     */
    private SensorGroup<MethodSensor> generateOnItemClickListenerSensors(ClassResolver classResolver) {
        MethodInfo methodInfo = new MethodInfo("onItemClick", "(Landroid/widget/AdapterView;Landroid/view/View;IJ)V", 1025, null, new ArrayList<>());
        return new SensorGroupImpl<>(classResolver.resolveClass(ON_ITEM_CLICK_LISTENER),
                new MethodSensor[]{new MethodSensorImpl(methodInfo,
                        generateAdapterViewMethodSensor(
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onItemClick_enter",
                                        "(Landroid/view/View;I)V"),
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onItemClick_exit",
                                        "()V")
                        ))}
        );
    }

    /**
     * Built the same way as the onItemClick sensor, with the same (View, int) enter descriptor and
     * argument selection. Only onItemSelected is listed for this interface.
     */
    private SensorGroup<MethodSensor> generateOnItemSelectedListenerSensors(ClassResolver classResolver) {
        MethodInfo methodInfo = new MethodInfo("onItemSelected", "(Landroid/widget/AdapterView;Landroid/view/View;IJ)V", 1025, null, new ArrayList<>());
        return new SensorGroupImpl<>(classResolver.resolveClass(ON_ITEM_SELECTED_LISTENER),
                new MethodSensor[]{new MethodSensorImpl(methodInfo,
                        generateAdapterViewMethodSensor(
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onItemSelected_enter",
                                        "(Landroid/view/View;I)V"),
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onItemSelected_exit",
                                        "()V")
                        ))}
        );
    }

    /**
     * The method returns boolean (descriptor ends in Z). The enter callback receives the MenuItem,
     * and the exit callback's ()V descriptor takes no arguments, so the returned value is not
     * handed to it.
     */
    private SensorGroup<MethodSensor> generateOnMenuItemClickListenerSensors(ClassResolver classResolver) {
        MethodInfo methodInfo = new MethodInfo("onMenuItemClick", "(Landroid/view/MenuItem;)Z", 1025, null, new ArrayList<>());
        return new SensorGroupImpl<>(classResolver.resolveClass(ON_MENU_ITEM_CLICK_LISTENER),
                new MethodSensor[]{new MethodSensorImpl(methodInfo,
                        MethodSensorImpl.generateDefaultMethodTransformer(
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onMenuItemClick_enter",
                                        "(Landroid/view/MenuItem;)V"),
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onMenuItemClick_exit",
                                        "()V")
                        ))}
        );
    }

    /**
     * Enabled by the onOptionsItemSelected flag, not by an Activity-named flag. It targets the
     * Activity class with the same (MenuItem)Z descriptor as onMenuItemClick but reports to its
     * own pair of callbacks.
     */
    private SensorGroup<MethodSensor> generateActivitySensors(ClassResolver classResolver) {
        MethodInfo methodInfo = new MethodInfo("onOptionsItemSelected", "(Landroid/view/MenuItem;)Z", 1025, null, new ArrayList<>());
        return new SensorGroupImpl<>(classResolver.resolveClass(ACTIVITY),
                new MethodSensor[]{new MethodSensorImpl(methodInfo,
                        MethodSensorImpl.generateDefaultMethodTransformer(
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onOptionsItemSelected_enter",
                                        "(Landroid/view/MenuItem;)V"),
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onOptionsItemSelected_exit",
                                        "()V")
                        ))}
        );
    }

    /**
     * Identical to the AndroidX variant except for the resolved type, so both libraries report
     * page selections to the same onPageSelected_enter and onPageSelected_exit callbacks. The
     * enter callback receives the selected page index as its single int.
     */
    private SensorGroup<MethodSensor> generateOnPageChangeListenerSupportSensors(ClassResolver classResolver) {
        MethodInfo methodInfo = new MethodInfo("onPageSelected", "(I)V", 1025, null, new ArrayList<>());
        return new SensorGroupImpl<>(classResolver.resolveClass(ON_PAGE_CHANGE_LISTENER_SUPPORT),
                new MethodSensor[]{new MethodSensorImpl(methodInfo,
                        MethodSensorImpl.generateDefaultMethodTransformer(
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onPageSelected_enter",
                                        "(I)V"),
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onPageSelected_exit",
                                        "()V")
                        ))}
        );
    }

    /**
     * onRefresh takes no arguments, so both callbacks have the ()V descriptor and nothing is
     * passed from the listener call.
     */
    private SensorGroup<MethodSensor> generateOnRefreshListenerSupportSensors(ClassResolver classResolver) {
        MethodInfo methodInfo = new MethodInfo("onRefresh", "()V", 1025, null, new ArrayList<>());
        return new SensorGroupImpl<>(classResolver.resolveClass(ON_REFRESH_LISTENER_SUPPORT),
                new MethodSensor[]{new MethodSensorImpl(methodInfo,
                        MethodSensorImpl.generateDefaultMethodTransformer(
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onRefresh_enter",
                                        "()V"),
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onRefresh_exit",
                                        "()V")
                        ))}
        );
    }

    /**
     * Same method info and callbacks as the support-library variant; only the resolved listener
     * type differs.
     */
    private SensorGroup<MethodSensor> generateOnPageChangeListenerAndroidxSensors(ClassResolver classResolver) {
        MethodInfo methodInfo = new MethodInfo("onPageSelected", "(I)V", 1025, null, new ArrayList<>());
        return new SensorGroupImpl<>(classResolver.resolveClass(ON_PAGE_CHANGE_LISTENER_ANDROID_X),
                new MethodSensor[]{new MethodSensorImpl(methodInfo,
                        MethodSensorImpl.generateDefaultMethodTransformer(
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onPageSelected_enter",
                                        "(I)V"),
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onPageSelected_exit",
                                        "()V")
                        ))}
        );
    }

    /**
     * Same method info and callbacks as the support-library refresh variant; only the resolved
     * listener type differs.
     */
    private SensorGroup<MethodSensor> generateOnRefreshListenerAndroidxSensors(ClassResolver classResolver) {
        MethodInfo methodInfo = new MethodInfo("onRefresh", "()V", 1025, null, new ArrayList<>());
        return new SensorGroupImpl<>(classResolver.resolveClass(ON_REFRESH_LISTENER_ANDROID_X),
                new MethodSensor[]{new MethodSensorImpl(methodInfo,
                        MethodSensorImpl.generateDefaultMethodTransformer(
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onRefresh_enter",
                                        "()V"),
                                MethodInstruction.createStaticMethodInstruction(Utils.dotToSlash("com.dynatrace.android.callback.Callback"),
                                        "onRefresh_exit",
                                        "()V")
                        ))}
        );
    }

    /**
     * Returns an exit transformation with a null parameter provider, because the exit callbacks
     * take no arguments. It is followed by a start transformation whose provider picks the
     * arguments for the enter callback, in the array order shown.
     */
    private static MethodTransformation[] generateAdapterViewMethodSensor(MethodInstruction onStartEvent, MethodInstruction onEndEvent) {
        return new MethodTransformation[]{
                new ExitMethodTransformation(onEndEvent, null),
                new StartMethodTransformation(onStartEvent, generateAdapterViewParameters())
        };
    }

    // 25 = ALOAD, 21 = ILOAD
    private static ParameterInstructionProvider generateAdapterViewParameters() {
        // The enter callbacks' descriptor is (View, int), so an ALOAD-based parameter is chained
        // before an ILOAD-based one. Swapping the two would push an int where the callback expects
        // a View.
        return ParameterInstructionProvider.withCustomParameter(25, 1)
                .andThen(ParameterInstructionProvider.withCustomParameter(21, 2));
    }

    /**
     * An immutable set of seven on/off switches read directly by the enclosing factory. Instances
     * come only from Builder or allSensorsActivated, because the constructor is private.
     */
    public static class Sensors implements Serializable {
        private final boolean onClickListener;
        private final boolean onItemClickListener;
        private final boolean onItemSelectedListener;
        private final boolean onMenuItemClickListener;
        private final boolean onPageChangeListener;
        private final boolean onRefreshListener;
        private final boolean onOptionsItemSelected;

        /**
         * Only build() calls this, so arguments arrive in the declared field order; adding a flag
         * means updating build() as well.
         */
        private Sensors(boolean onClickListener, boolean onItemClickListener, boolean onItemSelectedListener, boolean onMenuItemClickListener, boolean onPageChangeListener,
            boolean onRefreshListener, boolean onOptionsItemSelected) {
            this.onClickListener = onClickListener;
            this.onItemClickListener = onItemClickListener;
            this.onItemSelectedListener = onItemSelectedListener;
            this.onMenuItemClickListener = onMenuItemClickListener;
            this.onPageChangeListener = onPageChangeListener;
            this.onRefreshListener = onRefreshListener;
            this.onOptionsItemSelected = onOptionsItemSelected;
        }

        /**
         * Turns every flag on, which makes generateTransformer produce nine groups: one each for
         * five flags and two each for page change and refresh.
         */
        public static Sensors allSensorsActivated() {
            return new UserActionTransformerFactory.Sensors.Builder()
                .withOnClickListener(true)
                .withOnItemClickListener(true)
                .withOnItemSelectedListener(true)
                .withOnMenuItemClickListener(true)
                .withOnPageChangeListener(true)
                .withOnRefreshListener(true)
                .withOnOptionsItemSelected(true).build();
        }

        /**
         * Every flag starts false, so build() on an untouched builder yields a selection that
         * produces an empty sensor-group list.
         */
        public static class Builder {
            private boolean onClickListener = false;
            private boolean onItemClickListener = false;
            private boolean onItemSelectedListener = false;
            private boolean onMenuItemClickListener = false;
            private boolean onPageChangeListener = false;
            private boolean onRefreshListener = false;
            private boolean onOptionsItemSelected = false;

            /**
             * Copies the current flag values into a new Sensors. Later with* calls on this builder
             * do not change instances already built, and the builder can be reused.
             */
            public Sensors build() {
                return new Sensors(onClickListener, onItemClickListener, onItemSelectedListener, onMenuItemClickListener, onPageChangeListener,
                    onRefreshListener, onOptionsItemSelected);
            }

            /**
             * Each with* method overwrites its flag and returns this for chaining. If the same
             * method is called twice, the last value wins.
             */
            public Builder withOnClickListener(boolean activate) {
                onClickListener = activate;
                return this;
            }

            public Builder withOnItemClickListener(boolean activate) {
                onItemClickListener = activate;
                return this;
            }

            public Builder withOnItemSelectedListener(boolean activate) {
                onItemSelectedListener = activate;
                return this;
            }

            public Builder withOnMenuItemClickListener(boolean activate) {
                onMenuItemClickListener = activate;
                return this;
            }

            /**
             * This flag enables the sensor on Activity.onOptionsItemSelected.
             */
            public Builder withOnOptionsItemSelected(boolean activate) {
                onOptionsItemSelected = activate;
                return this;
            }

            /**
             * Enables both the AndroidX and the support-library page-change sensors at once; they
             * cannot be chosen separately.
             */
            public Builder withOnPageChangeListener(boolean activate) {
                onPageChangeListener = activate;
                return this;
            }

            /**
             * Enables both the AndroidX and the support-library refresh sensors at once; they
             * cannot be chosen separately.
             */
            public Builder withOnRefreshListener(boolean activate) {
                onRefreshListener = activate;
                return this;
            }

        }
    }
}
