/*
 * Builds a sub-transformer that hooks where an adapter is assigned to two list widgets. For
 * AbsListView, an instruction sensor matches call sites of the public setAdapter(ListAdapter) and
 * inserts a static InstrumentorApi.setAdapter(View, ListAdapter) call before each one. For
 * RecyclerView, a method sensor picks the class by exact name and attaches a
 * StartMethodTransformation to its setAdapter(Adapter) method. That transformation calls the
 * static RecyclerViewCallback.setAdapter with the view itself and the adapter. Both groups go into
 * one DefaultSubTransformer together with the resolver it was given.
 */
package com.dynatrace.android.instrumentation.transform.factory.replay;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.MethodInfo;
import com.dynatrace.android.instrumentation.MethodInstruction;
import com.dynatrace.android.instrumentation.sensor.SensorGroup;
import com.dynatrace.android.instrumentation.sensor.SensorGroupImpl;
import com.dynatrace.android.instrumentation.sensor.instruction.InsertBeforeInstructionSensor;
import com.dynatrace.android.instrumentation.sensor.instruction.InstructionSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensor;
import com.dynatrace.android.instrumentation.sensor.method.MethodSensorImpl;
import com.dynatrace.android.instrumentation.sensor.method.ParameterInstructionProvider;
import com.dynatrace.android.instrumentation.sensor.method.StartMethodTransformation;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.DefaultSubTransformer;
import com.dynatrace.android.instrumentation.transform.factory.TransformerFactory;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SessionReplayTableReloadTransformerFactory implements TransformerFactory {
    private static final Logger logger = LoggerFactory.getLogger(SessionReplayTableReloadTransformerFactory.class.getSimpleName());
    /**
     * Kept in dotted form because it is compared directly with classInfo.getName(), so the match
     * works only if that name uses the same dotted spelling.
     */
    private static final String RECYCLER_VIEW = "androidx.recyclerview.widget.RecyclerView";
    /**
     * Used in two forms: as it is for classResolver.resolveClass, and through Utils.dotToSlash as
     * the owner of the matched setAdapter call.
     */
    private static final String ABS_LIST_VIEW = "android.widget.AbsListView";

    @Override
    public SubTransformer generateTransformer(ClassResolver classResolver) throws Exception {
        List<SensorGroup<MethodSensor>> methodSensors = new ArrayList<>();
        methodSensors.add(getGenerateRecyclerViewTableReloadSensor());

        return new DefaultSubTransformer(
                "SessionReplayTableReloadTransformer",
                Collections.singletonList(generateAbsListSensors(classResolver)),
                methodSensors,
                classResolver
        );
    }

    /**
     * The group is scoped to whatever resolveClass returns for AbsListView, so only that
     * resolution decides which classes it covers. The hook's descriptor puts a View parameter
     * before the ListAdapter, which leaves room for the view on which setAdapter is called as well
     * as its argument.
     */
    private SensorGroup<InstructionSensor> generateAbsListSensors(ClassResolver classResolver) {
        InsertBeforeInstructionSensor abListSetView = new InsertBeforeInstructionSensor(
                MethodInstruction.createPublicMethodInstruction(
                        Utils.dotToSlash(ABS_LIST_VIEW),
                        "setAdapter",
                        "(Landroid/widget/ListAdapter;)V"
                ),
                MethodInstruction.createStaticMethodInstruction(
                        Utils.dotToSlash("com.dynatrace.android.internal.api.InstrumentorApi"),
                        "setAdapter",
                        "(Landroid/view/View;Landroid/widget/ListAdapter;)V"
                )
        );

        return new SensorGroupImpl<>(
                classResolver.resolveClass(ABS_LIST_VIEW),
                new InstructionSensor[]{ abListSetView }
        );
    }

    /**
     * Unlike the AbsListView group, this group selects the class with a name predicate instead of
     * a resolved class. It changes the setAdapter method body itself rather than its call sites.
     * withThisAndAllParameters gets the same (Adapter)V descriptor as the matched method, so it
     * supplies this followed by the single Adapter argument. That lines up with the callback's
     * (RecyclerView, Adapter) signature, and a change to one descriptor needs the matching change
     * in the other.
     */
    private SensorGroup<MethodSensor> getGenerateRecyclerViewTableReloadSensor() {
        return new SensorGroupImpl<>(
                classInfo -> RECYCLER_VIEW.equals(classInfo.getName()),
                new MethodSensor[]{
                        new MethodSensorImpl(
                                new MethodInfo(
                                        "setAdapter",
                                        "(Landroidx/recyclerview/widget/RecyclerView$Adapter;)V",
                                        1,
                                        null, new ArrayList<>()
                                ),
                                new StartMethodTransformation(
                                        MethodInstruction.createStaticMethodInstruction(
                                                Utils.dotToSlash("com.dynatrace.android.internal.api.recyclerview.callback.RecyclerViewCallback"),
                                                "setAdapter",
                                                "(Landroidx/recyclerview/widget/RecyclerView;Landroidx/recyclerview/widget/RecyclerView$Adapter;)V"
                                        ),
                                        ParameterInstructionProvider.withThisAndAllParameters("(Landroidx/recyclerview/widget/RecyclerView$Adapter;)V")
                                )
                        )
                }
        );
    }
}
