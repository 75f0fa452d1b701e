package com.quarira.games24.bubblegunshooter;

public class Quad extends Mesh {

	public Quad() {
		this(1.0f,1.0f);
	}

	/**
	 * Vertices run from -width to width, so the quad is twice width wide and twice height tall.
	 */
	public Quad(float width, float height) {
		
		float depth = 0.0f;
		
		float[] quadVertices = new float[]{
				-width, -height, depth,
				width, -height, depth,
				-width, height, depth,
				width, height, depth
		};

		// Two triangles (0,1,2 and 1,3,2) with the same winding cover the quad.
		short [] indices = new short[]{0, 1, 2, 1, 3, 2};
	
		//!! the texture coordinates are interpreted according to the actual order of the generated vertices so make 
		//sure you know what you are doing when modifying this!
		float[] uv = {0, 1,1, 1,0, 0,1, 0};
		
	    this.setIndices(indices);
	    this.setVertices(quadVertices);
	    this.setTextureCoordinates(uv);
	    
	    
	}
}
