package de.selvodor.tools.gui;

import de.selvodor.tools.ApplicationEnvironment;
import de.selvodor.tools.CollectionUtil;
import de.selvodor.tools.Messages;
import de.selvodor.tools.ResourceFinder;
import de.selvodor.tools.SliderDef;
import de.selvodor.tools.log.Logger;

import java.awt.Color;
import java.awt.Dimension;
import java.net.URL;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel combines a slider with a locked text field, so that any change of the current value of the slider
 * is displayed in a human-readable manner.
 */
public class JSliderWithTextFieldPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * The slider providing the range [min, max].
     */
    private final JSlider slider;

    /**
     * Text field to show the current value of the slider.
     * <p>
     * This text field is kept non-editable.
     */
    private final JFormattedTextField text;

    /**
     * Constructor.
     * 
     * @param dialog the dialog this panel belongs to
     * @param min lower bound, i.e. minimum of the slider's range
     * @param max upper bound, i.e. maximum of the slider's range
     * @param step interval of the ticks to be snapped on, if greater than 1
     * @param stringKeyPrefix short form of key to be looked for; the actual keys are derived by appending ".Min" and
     *            ".Max"
     * @param location Whether the images for the min and max labels are to be looked for inside common or app
     *            directory.
     * 
     * @see #JSliderWithTextFieldPanel(PedJDialog, SliderDef, String, ResourceFinder.Folder)
     */
    public JSliderWithTextFieldPanel(PedJDialog dialog, int min, int max, int step, String stringKeyPrefix,
            ResourceFinder.Folder location) {
        super();

        slider = new JSlider();
        defineSlider(dialog.getApplicationEnvironment(), slider, min, max, step, stringKeyPrefix, location);

        text = new JFormattedTextField();
        // The verifier gets the same range and step as the slider.
        text.setInputVerifier(new FormattedTextFieldInputIntegerVerifier(dialog, min, max, step));
        // The field is read-only and not focusable; its value comes only from the slider through
        // setValue and the change listener.
        text.setEditable(false);
        text.setFocusable(false);

        definePanel();
    }

    /**
     * Constructor taking the range from a {@link SliderDef}.
     * 
     * @param dialog the dialog this panel belongs to
     * @param sliderDef contains min, max and step value
     * @param keyPrefix short form of key to be looked for; the actual keys are derived by appending ".Min" and
     *            ".Max"
     * @param location Whether the images for the min and max labels are to be looked for inside common or app
     *            directory.
     * 
     * @see #JSliderWithTextFieldPanel(PedJDialog, int, int, int, String, ResourceFinder.Folder)
     */
    public JSliderWithTextFieldPanel(PedJDialog dialog, SliderDef sliderDef, String keyPrefix,
            ResourceFinder.Folder location) {
        this(dialog, sliderDef.min, sliderDef.max, sliderDef.step, keyPrefix, location);
    }

    /**
     * @return the value of the slider widget
     */
    public int getValue() {
        return slider.getValue();
    }

    /**
     * Setter for the value of the slider widget, but at the same time it takes care of the text field.
     * 
     * @param value the new value for the slider and the text field
     */
    public void setValue(int value) {
        slider.setValue(value);
        // The text is also set directly, because the slider fires no change event when the new
        // value equals the current one.
        text.setValue(value);
        // Four columns fit values such as "9999" or "-999"; width and alignment are reapplied on
        // every call.
        text.setColumns(4);
        text.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The panel's own state and the text field are left as they are; only the slider is
        // switched on or off, together with its focusability.
        slider.setEnabled(enabled);
        slider.setFocusable(enabled);
    }

    /**
     * Sets the range, tick spacing and min/max labels of the slider.
     * 
     * @param environment access to messages and resources
     * @param slider the slider to be defined
     * @param min lower bound, i.e. minimum of the slider's range
     * @param max upper bound, i.e. maximum of the slider's range
     * @param step interval of the ticks to be snapped on, if greater than 1
     * @param stringKeyPrefix short key, that will be completed by the extensions ".Min" and ".Max"
     * @param location Whether the images for the min and max labels are to be looked for inside common or app
     *            directory.
     */
    private void defineSlider(ApplicationEnvironment environment, JSlider slider, int min, int max, int step,
            String stringKeyPrefix, ResourceFinder.Folder location) {
        slider.setMinimum(min);
        slider.setMaximum(max);

        // With step > 1 the slider snaps to minor ticks, e.g. min 0, max 100, step 5 gives 0, 5,
        // ..., 100. Otherwise the major spacing is a tenth of the range, e.g. 0..100 gives 10, but
        // 0..4 rounds to 0 and then no major ticks appear.
        if (1 < step) {
            slider.setMinorTickSpacing(step);
            slider.setSnapToTicks(true);
        } else {
            slider.setMajorTickSpacing(Math.round((max - min) / 10.0f));
        }
        slider.setPaintTicks(true);

        // min and max labels; they are shown beside the slider by definePanel()
        Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
        // If min equals max, the ".Max" label overwrites the ".Min" one, and both sides then get
        // the same JLabel.
        labelTable.put(min, createMinMaxLabel(environment, stringKeyPrefix + ".Min", location));
        labelTable.put(max, createMinMaxLabel(environment, stringKeyPrefix + ".Max", location));
        slider.setLabelTable(labelTable);
        // The labels are kept in the table only so definePanel() can find them by minimum and
        // maximum.
        slider.setPaintLabels(false);
    }

    /**
     * This function is used to generate the min and max labels of the slider.
     * 
     * @param environment access to messages and resources
     * @param keyPrefix message key of the label
     * @param location Whether the image for the label is to be looked for inside common or app directory.
     * @return the min/max label that is to be used for the slider
     */
    private JLabel createMinMaxLabel(ApplicationEnvironment environment, String keyPrefix,
            ResourceFinder.Folder location) {
        Messages messages = environment.messages();
        ResourceFinder resources = environment.resources();

        JLabel label = new JLabel(messages.getText(keyPrefix));

        String description = messages.getShortDescription(keyPrefix);
        // A null or empty description leaves the label without a tooltip.
        if (!CollectionUtil.isNullOrEmpty(description)) {
            label.setToolTipText(description);
        }

        // Without resources or a location, the label shows its text only.
        if (null != resources && null != location) {
            // The image is named after the full key, e.g. prefix "Zoom" gives "Zoom.Min.png" and
            // "Zoom.Max.png".
            URL imageUrl = resources.getURLToResource(keyPrefix + ".png", location);
            label.setIcon(new ImageIcon(imageUrl));
            Logger.getLogger(getClass()).trace(
                    "createMinMaxLabel(" + keyPrefix + "," + location.name() + ") -> URL=" + imageUrl);
        }

        return label;
    }

    /**
     * Puts the panel together: the min label to the left of the slider, the max label and the text field to the
     * right of it.
     */
    private void definePanel() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        // Both side labels get the same preferred size, so they reserve equal width whatever their
        // text length.
        Dimension dimension = new Dimension(95, 15);

        Dictionary labelTable = slider.getLabelTable();
        if (null != labelTable) {
            JLabel labelMin = (JLabel) labelTable.get(slider.getMinimum());
            JLabel labelMax = (JLabel) labelTable.get(slider.getMaximum());

            // The min label is put inside the first panel, while
            // the max label is located inside the third panel.
            JPanel panelMin = new JPanel();
            JPanel panelMax = new JPanel();

            // All value changes shall be echoed in the text field.
            slider.addChangeListener(new SliderToTextChangeListener(text));

            labelMin.setPreferredSize(dimension);
            labelMax.setPreferredSize(dimension);

            // The text sits on the outer side and the icon on the side facing the slider: the min
            // label's icon is on its right, the max label's on its left.
            labelMin.setHorizontalTextPosition(SwingConstants.LEFT);
            labelMax.setHorizontalTextPosition(SwingConstants.RIGHT);
            labelMin.setHorizontalAlignment(SwingConstants.RIGHT);
            labelMax.setHorizontalAlignment(SwingConstants.LEFT);

            Color color = Color.GRAY;
            labelMin.setForeground(color);
            labelMax.setForeground(color);

            panelMin.add(labelMin);
            panelMax.add(labelMax);

            // Under X_AXIS the order of adding is the order from left to right.
            add(panelMin);
            add(slider);
            add(panelMax);
            add(text);
        }
        else {
            // Without a label table, no change listener is attached, so the text field changes
            // only through setValue.
            add(slider);
            add(text);
        }
    }

    /**
     * An instance of this class captures the change of a slider's value and writes it to a label or text field.
     */
    public static class SliderToTextChangeListener implements ChangeListener {
        /**
         * Exactly one of the two targets is non-null, depending on the constructor used.
         */
        private final JLabel targetLabel;
        private final JFormattedTextField targetText;

        /**
         * Constructor for a label as target.
         * 
         * @param label the label showing the slider's value
         */
        public SliderToTextChangeListener(JLabel label) {
            targetLabel = label;
            targetText = null;
        }

        /**
         * Constructor for a text field as target.
         * 
         * @param text the text field showing the slider's value
         */
        public SliderToTextChangeListener(JFormattedTextField text) {
            targetText = text;
            targetLabel = null;
        }

        /**
         * If the slider's value changes, the target is changed accordingly.
         * 
         * @param event the event the slider fires when its value is changed
         */
        @Override
        public void stateChanged(ChangeEvent event) {
            // The listener must be registered only on a JSlider; any other source throws a
            // ClassCastException.
            JSlider localSlider = (JSlider) event.getSource();

            int currentValue = localSlider.getValue();
            if (null != targetLabel) {
                targetLabel.setText(Integer.toString(currentValue));
            }
            if (null != targetText) {
                targetText.setValue(currentValue);
            }
        }
    }

}
