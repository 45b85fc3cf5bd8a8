package de.dranorex.event;

/** Is told of every key code an ItemListScreen handled. */
public interface KeyListener {
    void onKeyPressed(int keyCode);
}
