package com.miranda.icontrol.panel;

import com.gv.card.service.commons.message.RuntimeMessage;
import com.gv.card.service.tracker.api.state.StateChangeEvent;
import com.gv.card.service.tracker.api.state.UnitOfWork;
import com.gv.card.service.tracker.api.state.client.StateHandler;
import com.gv.card.service.tracker.api.state.client.StateObserver;
import com.miranda.icontrol.beans.GenericProxyProcessor;
import com.miranda.icontrol.beans.MTGridLayout;
import com.miranda.icontrol.beans.MTGridLayoutConstraint;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Stand-in for the panel host's generic panel: one client of the card's state tracker that owns
 * nothing. Its proxy sets one parameter per SET, and each bound item gets the values pushed for its
 * key.
 */
public class MTGenericPanel implements MTGenericPanelInterface, StateObserver {

    private final StateHandler stateHandler;
    private final Map<String, GenericProxyProcessor> processors = new HashMap<>();

    public MTGenericPanel(Function<StateObserver, StateHandler> stateHandler) {
        this.stateHandler = stateHandler.apply(this);
    }

    /**
     * Adds a titled group on a rows x cols grid to the parent at the given cells and returns it.
     */
    public static JPanel createGroupPane(JPanel parent, String title, int rows, int cols, int row, int col, int height,
            int width) {
        JPanel group = new JPanel(new MTGridLayout(rows, cols));
        group.setBorder(BorderFactory.createTitledBorder(title));
        parent.add(group, new MTGridLayoutConstraint(row, col, height, width));
        return group;
    }

    @Override
    public MTProxy getProxy() {
        return (key, command, value) -> {
            RuntimeMessage message = new RuntimeMessage();
            message.addParameter(key, value);
            stateHandler.set(message);
        };
    }

    @Override
    public void bindItem(GenericProxyProcessor processor, String key, Object param) {
        processors.put(key, processor);
        stateHandler.addInterests(Collections.singleton(new UnitOfWork(key, Collections.singletonList(key))));
    }

    @Override
    public void updated(StateChangeEvent event) {
        processors.get(event.getId()).setValue(event.getState().getParameters().get(event.getId()));
    }

    @Override
    public void requested(StateChangeEvent event) {
    }
}
