/*
 * Holds a mesh display's data: flat lists of UVs, vertices and vertex indices; nested lists of
 * bone indices, weights and bone vertices; the bones with their inverse bind pose matrices; a slot
 * pose; and a skinned flag.
 */
package com.lorravio.omsdk.gdx.dragonbones.model.armaturedata;

import com.lorravio.omsdk.gdx.dragonbones.core.Constants2;
import com.lorravio.omsdk.gdx.dragonbones.geom.Matrix2;

import java.util.ArrayList;
import java.util.List;

public class MeshData extends Constants2{
    public boolean skinned;
    public List<Float> uvs = new ArrayList<>();
    public List<Float> vertices = new ArrayList<>();
    public List<Integer> vertexIndices = new ArrayList<>();
    public List<List<Integer>> boneIndices = new ArrayList<>();
    public List<List<Float>> weights = new ArrayList<>();
    public List<List<Float>> boneVertices = new ArrayList<>();
    public List<BoneData> bones = new ArrayList<>();
    public List<Matrix2> inverseBindPose = new ArrayList<>();
    public Matrix2 slotPose;
}
