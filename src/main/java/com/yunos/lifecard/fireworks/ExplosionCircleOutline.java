/*
 * Places 80 particles on two rings around the centre, 40 per ring at 9-degree steps that cover the
 * full circle. The outer ring's radius is 100 to 150 and the inner ring's is 50 to 100, and each
 * ring gets one random colour. Every particle moves outward along its own angle at a random speed
 * below 3. The constructor also sets the inherited sleep to 100.
 */
package com.yunos.lifecard.fireworks;

import java.util.Random;

public class ExplosionCircleOutline extends Explosion {
	public ExplosionCircleOutline(int centerX, int centerY, int range) {
		super(centerX, centerY, range);
		sleep = 100;
		int numParticles = 80;
		Random random = new Random();
		int color1 = random.nextInt(324);
		int color2 = random.nextInt(324);
		
		double r1 = 100+random.nextDouble()*50;
		double r2 = 50+random.nextDouble()*50;
		particles = new Particle[numParticles];
		for(int i=0; i<numParticles/2; i++) {
			double theta = Math.toRadians(i*9);
			int x = (int) (centerX + Math.cos(theta)*r1);
			int y = (int) (centerY + Math.sin(theta)*r1);
			particles[i] = new Particle(x, y, color1, range);
			particles[i].velocityX = Math.cos(theta)*3*random.nextDouble();
			particles[i].velocityY = Math.sin(theta)*3*random.nextDouble();
		}
		for(int i=0; i<numParticles/2; i++) {
			double theta = Math.toRadians(i*9);
			int x = (int) (centerX + Math.cos(theta)*r2);
			int y = (int) (centerY + Math.sin(theta)*r2);
			// Inner-ring particles fill slots 40 to 79, after the outer ring's slots 0 to 39.
			particles[i+numParticles/2] = new Particle(x, y, color2, range);
			particles[i+numParticles/2].velocityX = Math.cos(theta)*3*random.nextDouble();
			particles[i+numParticles/2].velocityY = Math.sin(theta)*3*random.nextDouble();
		}
	}
}
