package wedo.widemouth.note.listener;

/**
 * An action without arguments, run by the caller at a chosen moment.
 */
public interface ActionListener {
    void doAction();
}
