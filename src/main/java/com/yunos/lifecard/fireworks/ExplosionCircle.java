/*
 * Fills the inherited particle array with 60 particles that start at the centre and fly outward in
 * random directions at a speed near 2, each with a random colour value below 324.
 */
package com.yunos.lifecard.fireworks;

import java.util.Random;

public class ExplosionCircle extends Explosion {
	
	public ExplosionCircle(int centerX, int centerY, int range) {
		super(centerX, centerY, range);
		Random random = new Random();
		numParticles = 60;
		particles = new Particle[numParticles];
		
		int speed = 2;
		
		for(int i=0; i<numParticles; i++) {
			double theta = random.nextDouble()*2*Math.PI;
			particles[i] = new Particle(centerX, centerY, random.nextInt(324), range);
			// The added jitter is between -0.25 and 0.25 on each axis, so particle speeds spread
			// slightly around 2.
			particles[i].velocityX = Math.cos(theta)*speed + (random.nextDouble()-0.5)/2;
			particles[i].velocityY = Math.sin(theta)*speed + (random.nextDouble()-0.5)/2;
		}
	}
}
