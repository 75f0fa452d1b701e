/*
 * Keeps a textured triangle mesh in direct, native-ordered buffers, which GL10's pointer calls can
 * read, and draws it translated and scaled. Vertices come as x, y, z triplets, and their x extent
 * gives getWidth. Textures and both client arrays must already be enabled, which
 * Game.onSurfaceCreated does.
 */
package com.quarira.games24.bubblegunshooter;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Mesh {
	private FloatBuffer vertices, textureCoordinates;
	private ShortBuffer indices;
	private float width;
	int textureId;

	private static ByteBuffer buffer(int bytes) {
		return ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
	}

	protected void setVertices(float[] values) {
		// position(0) rewinds the buffer after the put, so GL reads from the first value.
		vertices = buffer(values.length * 4).asFloatBuffer().put(values).position(0);
		// x is every third value.
		float minX = values[0], maxX = values[0];
		for (int i = 0; i < values.length; i += 3) {
			minX = Math.min(minX, values[i]);
			maxX = Math.max(maxX, values[i]);
		}
		// For example, vertices from -0.1 to 0.1 in x give a width of 0.2.
		width = maxX - minX;
	}

	protected void setIndices(short[] values) {
		indices = buffer(values.length * 2).asShortBuffer().put(values).position(0);
	}

	protected void setTextureCoordinates(float[] values) {
		textureCoordinates = buffer(values.length * 4).asFloatBuffer().put(values).position(0);
	}

	// Uploads the bitmap as this mesh's texture; call on the GL thread.
	void loadTexture(GL10 gl, Bitmap bitmap) {
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// The bitmap is recycled here, so callers must not use it afterwards.
		bitmap.recycle();
	}

	float getWidth() {
		return width;
	}

	void draw(GL10 gl, float x, float y, float scaleX, float scaleY) {
		// Pushing and popping the matrix keeps this draw's translation and scale out of later
		// draws.
		gl.glPushMatrix();
		gl.glTranslatef(x, y, 0);
		gl.glScalef(scaleX, scaleY, 1);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureCoordinates);
		// Every index is drawn as part of a triangle, so the index count must be a multiple of
		// three.
		gl.glDrawElements(GL10.GL_TRIANGLES, indices.capacity(), GL10.GL_UNSIGNED_SHORT, indices);
		gl.glPopMatrix();
	}

	void drawScaled(GL10 gl, float x, float y, float scaleX, float scaleY) {
		draw(gl, x, y, scaleX, scaleY);
	}

	// The texture is modulated by the colour, so its alpha fades the whole mesh.
	void drawWithAlpha(GL10 gl, float x, float y, float zoom, float alpha) {
		gl.glColor4f(1, 1, 1, alpha);
		draw(gl, x, y, zoom, zoom);
		// Restores opaque white so that later draws aren't faded.
		gl.glColor4f(1, 1, 1, 1);
	}
}
