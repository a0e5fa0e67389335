/*
 * An event from the form's model, carrying only its type as an int.
 */
package com.bralador.pqbos.model;

/**
 * 모델 이벤트: what happened to the form's model.
 */
public class ModelEvent {
    private final int m_nType;

    /** Creates the event. */
    public ModelEvent(Object objSource, int nType) {
        // The source is accepted but not kept.
        m_nType = nType;
    }

    /** @return a ModelEventType. */
    public int getType() {
        return m_nType;
    }
}
