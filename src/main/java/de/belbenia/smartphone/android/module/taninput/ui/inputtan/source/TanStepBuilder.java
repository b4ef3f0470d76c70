/*
 * Turns the challenge in a reservation response into the list of items shown for TAN entry. A
 * complete text from the challenge becomes a single TanValue. Otherwise numbered LabelEntry steps
 * are built, either for the manual mode or for the optic and photo modes. Optional text pieces add
 * steps in between, and the later step numbers move up so the numbering stays consecutive.
 */
package de.belbenia.smartphone.android.module.taninput.ui.inputtan.source;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import app.resources2.StringResources;
import app.tan.network.model.ReservationResponse;
import app.tan.request.model.TanMode;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.LabelEntry;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.Model;
import de.belbenia.smartphone.android.module.taninput.ui.inputtan.model.TanValue;

public class TanStepBuilder implements TanStepsProvider {
    private Context  context;
    private TanMode mode;

    public TanStepBuilder(final Context context, final TanMode mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Labels a step with its number through tan_input_step and takes the body from the given
     * string resource.
     */
    private LabelEntry createStep(final int pos, int resId) {
        return new LabelEntry(context.getString(StringResources.tan_input_step, pos), context.getString(resId));
    }

    private void addManualSteps(ReservationResponse response, final List<Model> listOut) {

        listOut.add(createStep(1, StringResources.tan_input_manual_step1));
        listOut.add(createStep(2, StringResources.tan_input_manual_step2));
        listOut.add(createStep(3, StringResources.tan_input_manual_step3));

        // Steps 1 to 3 are fixed. Each non-empty text piece adds one more step, numbered from 4,
        // and the closing step takes the next number. With pieces "A", "" and "C" the list runs 1,
        // 2, 3, 4 (A), 5 (C), 6.
        int i = 4;
        String s = response.getChallenge().getTextBaustein1();
        if (s != null && s.length() > 0) {
            listOut.add(new LabelEntry(context.getString(StringResources.tan_input_step, i), context.getString(StringResources.tan_input_manual_stepi, s)));
            i++;
        }
        s = response.getChallenge().getTextBaustein2();
        if (s != null && s.length() > 0) {
            listOut.add(new LabelEntry(context.getString(StringResources.tan_input_step, i), context.getString(StringResources.tan_input_manual_stepi, s)));
            i++;
        }
        s = response.getChallenge().getTextBaustein3();
        if (s != null && s.length() > 0) {
            listOut.add(new LabelEntry(context.getString(StringResources.tan_input_step, i), context.getString(StringResources.tan_input_manual_stepi, response.getChallenge().getTextBaustein3())));
            i++;
        }

        listOut.add(createStep(i, StringResources.tan_input_manual_stepn));
    }

    /**
     * OPTIC chooses the optic wording for the first two steps; any other mode that reaches here
     * uses the photo wording.
     */
    private void addOpticSteps(final ReservationResponse response, final List<Model> listOut, final TanMode mode) {
        if (TanMode.OPTIC.equals(mode)) {
            listOut.add(createStep(1, StringResources.tan_input_optic_step1));
            listOut.add(createStep(2, StringResources.tan_input_optic_step2));
        } else {
            listOut.add(createStep(1, StringResources.tan_input_photo_step1));
            listOut.add(createStep(2, StringResources.tan_input_photo_step2));
        }

        listOut.add(createStep(3, StringResources.tan_input_optic_step3));

        // The flicker step, when present, is number 4 and pushes the closing step to 5; without it
        // the closing step is 4.
        int i = 4;
        String s = createFlickerText(response);
        if (s != null) {
            listOut.add(new LabelEntry(context.getString(StringResources.tan_input_step, i), s));
            i++;
        }

        listOut.add(createStep(i, StringResources.tan_input_optic_step5));
    }

    @Override
    public List<Model> toItems(final ReservationResponse response) {
        final List<Model> listOut = new LinkedList<Model>();

        // Without a challenge the returned list is empty.
        if (response.getChallenge() == null) {
            return listOut;
        }

        // A non-null complete text, even an empty one, replaces all steps.
        String s = response.getChallenge().getGesamtText();
        if (s != null) {
            listOut.add(new TanValue(s));
        } else {
            // MANUELL gets the manual steps; every other mode, not only OPTIC, takes the optic
            // path.
            if (TanMode.MANUELL.equals(mode)) {
                addManualSteps(response, listOut);

            } else {
                addOpticSteps(response, listOut, mode);
            }
        }
        return listOut;
    }

    /**
     * Combines the three flicker pieces into one step text and picks the format by how many are
     * present. Three use step4_3, one uses step4_1, and two use step4_2 in their original order.
     * When none is present the result is null.
     */
    String createFlickerText(final ReservationResponse response) {
        String first = response.getChallenge().getFlickerTextBaustein1();
        String second = response.getChallenge().getFlickerTextBaustein2();
        String third = response.getChallenge().getFlickerTextBaustein3();

        // Empty pieces count as missing, so an empty string never lands in the formatted text.
        if (first != null && first.length() == 0) {
            first = null;
        }
        if (second != null && second.length() == 0) {
            second = null;
        }
        if (third != null && third.length() == 0) {
            third = null;
        }

        if (first != null && second != null && third != null) {
            return context.getString(StringResources.tan_input_optic_step4_3, first, second, third);

        } else if (first != null && second == null && third == null) {
            return context.getString(StringResources.tan_input_optic_step4_1, first);

        } else if (first == null && second != null && third == null) {
            return context.getString(StringResources.tan_input_optic_step4_1, second);

        } else if (first == null && second == null && third != null) {
            return context.getString(StringResources.tan_input_optic_step4_1, third);

        } else if (first != null && second != null) {
            return context.getString(StringResources.tan_input_optic_step4_2, first, second);

        } else if (second != null) {
            // Reached only when first is null, so second and third are the two present pieces.
            return context.getString(StringResources.tan_input_optic_step4_2, second, third);

        } else if (first != null && third != null) {
            // First and third remain, e.g. "12", "" and "34" give step4_2 with "12" and "34".
            return context.getString(StringResources.tan_input_optic_step4_2, first, third);

        } else {
            // All three pieces are missing or empty.
            return null;
        }
    }
}
