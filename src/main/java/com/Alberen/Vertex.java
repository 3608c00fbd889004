package com.Alberen;

/**
 * A polygon's vertex; the flat fog routines read its depth rz.
 */
public class Vertex {

    public int rz;
}
