/*
 * Tracks device orientation as a 3x3 rotation matrix fed by Android motion sensors. Each event
 * stores the accelerometer or magnetometer reading, or feeds the accelerometer or gyroscope to the
 * fusion filter. Afterwards the first nine values of the fusion state are copied into orientation,
 * so orientation follows the fusion, not this class's other matrices. Readers take a yaw-turned
 * OpenGL matrix or a compass heading from orientation. computeAxisAngle measures how far a given
 * matrix maps the gravity reference away from the measured gravity. The constructor allocates
 * every work matrix and vector, then calls reset to give them starting values.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import android.opengl.Matrix;

public final class OrientationTracker implements SensorEventListener {

	public float timeDelta;
	public int sampleCount;
	public long previousTimestamp;
	public long lastTimestamp;
	public final double[] matrixBuffer;
	/**
	 * Current rotation; each sensor event overwrites it with the fusion state, and getHeading and
	 * getFilteredRotation read it.
	 */
	public final MultiHolder orientation;
	public final MultiHolder predictedOrientation;
	public final MultiHolder covariance;
	public final MultiHolder processNoise;
	public final MultiHolder accelerometerNoise;
	public final MultiHolder magnetometerNoise;
	public final MultiHolder gain;
	public final MultiHolder innovationCovariance;
	public final MultiHolder tempMatrix;
	public final Vec3 angularRate;
	public final Vec3 measuredGravity;
	public final Vec3 predictedGravity;
	public final Vec3 magneticField;
	public final Vec3 correction;
	/**
	 * Gravity in the reference frame; reset puts 9.81 m/s² along +z.
	 */
	public final Vec3 gravityReference;
	/**
	 * North in the reference frame; reset sets it to the unit +y axis.
	 */
	public final Vec3 northReference;
	/**
	 * Solver that builds the rotation carrying one vector onto another. The constructor gives it
	 * its vectors, matrices and axis, and computeAxisAngle also uses its axis as scratch space.
	 */
	public final ResourceSet rotationSolver;
	public boolean initialized;
	public boolean firstSample;
	/** Screen rotation in degrees that the viewfinder is turned back by. */
	public float displayRotation;
	/** Gyro rates summed over a calibration window, and how many were summed. */
	public final float[] gyroSums = new float[3];
	public int gyroSampleCount;
	/** Squared length of the latest angular rate, in (rad/s)^2. */
	public float angularVelocitySquared;
	/** The heading made continuous across +-180 degrees, which a yaw offset is taken from. */
	public final OrientationFilter yawFilter = new OrientationFilter();
	/** Degrees that the filtered rotation is turned by about the vertical axis. */
	public double yawOffset;
	public final MultiHolder firstWorkMatrix;
	public final MultiHolder secondWorkMatrix;
	public final MultiHolder thirdWorkMatrix;
	public final MultiHolder fourthWorkMatrix;
	public final MultiHolder fifthWorkMatrix;
	public final MultiHolder sixthWorkMatrix;
	public final MultiHolder seventhWorkMatrix;
	public final MultiHolder eighthWorkMatrix;
	public final Vec3 firstWorkVector;
	public final Vec3 secondWorkVector;
	public final Vec3 thirdWorkVector;
	public final MultiHolder ninthWorkMatrix;
	public final MultiHolder tenthWorkMatrix;
	public final MultiHolder deltaRotation;
	/** The latest accelerometer reading, in m/s². */
	public final Vector3 gravity = new Vector3();
	/** The latest magnetometer reading, in µT. */
	public final float[] geomagnetic = new float[3];
	/** The gyroscope and accelerometer fusion that orientation follows. */
	public final GyroOrientationFilter fusion = new GyroOrientationFilter();

	public OrientationTracker() {
		this.matrixBuffer = new double[16];
		this.orientation = new MultiHolder(13);
		this.predictedOrientation = new MultiHolder(13);
		this.covariance = new MultiHolder(13);
		this.processNoise = new MultiHolder(13);
		this.accelerometerNoise = new MultiHolder(13);
		this.magnetometerNoise = new MultiHolder(13);
		this.gain = new MultiHolder(13);
		this.innovationCovariance = new MultiHolder(13);
		this.tempMatrix = new MultiHolder(13);
		this.angularRate = new Vec3(1);
		this.measuredGravity = new Vec3(1);
		this.predictedGravity = new Vec3(1);
		this.magneticField = new Vec3(1);
		this.correction = new Vec3(1);
		this.gravityReference = new Vec3(1);
		this.northReference = new Vec3(1);
		this.rotationSolver = new ResourceSet();
		this.rotationSolver.firstVector = new Vec3(1);
		this.rotationSolver.secondVector = new Vec3(1);
		this.rotationSolver.thirdVector = new Vec3(1);
		this.rotationSolver.fourthVector = new Vec3(1);
		this.rotationSolver.firstMatrix = new MultiHolder(13);
		this.rotationSolver.secondMatrix = new MultiHolder(13);
		this.rotationSolver.axis = new Vec3(1);
		this.initialized = false;
		this.firstSample = true;
		this.firstWorkMatrix = new MultiHolder(13);
		this.secondWorkMatrix = new MultiHolder(13);
		this.thirdWorkMatrix = new MultiHolder(13);
		this.fourthWorkMatrix = new MultiHolder(13);
		this.fifthWorkMatrix = new MultiHolder(13);
		this.sixthWorkMatrix = new MultiHolder(13);
		this.seventhWorkMatrix = new MultiHolder(13);
		this.eighthWorkMatrix = new MultiHolder(13);
		this.firstWorkVector = new Vec3(1);
		this.secondWorkVector = new Vec3(1);
		this.thirdWorkVector = new Vec3(1);
		this.ninthWorkMatrix = new MultiHolder(13);
		this.tenthWorkMatrix = new MultiHolder(13);
		this.deltaRotation = new MultiHolder(13);
		reset();
	}

	// Rotation between the transformed gravity reference and the measured gravity, as an axis scaled by its angle.
	public final void computeAxisAngle(MultiHolder matrix, Vec3 axisAngle) {
		// The gravity reference goes through the given matrix, then deltaRotation becomes the
		// rotation from that prediction onto whatever measuredGravity currently holds.
		MultiHolder.multiplyVector(matrix, this.gravityReference, this.predictedGravity);
		this.rotationSolver.computeRotation(this.deltaRotation, this.predictedGravity, this.measuredGravity);

		// This holds cos(angle) of deltaRotation, because a rotation's diagonal sums to 1 + 2
		// cos(angle). For example, a 60-degree turn sums to 2.0, and (2.0 - 1) * 0.5 = 0.5.
		double trace = (this.deltaRotation.getElement(0, 0) + this.deltaRotation.getElement(1, 1) + this.deltaRotation.getElement(2, 2) - 1.0) * 0.5;
		// Half the antisymmetric part of the matrix is the axis times sin(angle), so its length is
		// sin(angle).
		axisAngle.set((this.deltaRotation.getElement(2, 1) - this.deltaRotation.getElement(1, 2)) / 2.0, (this.deltaRotation.getElement(0, 2) - this.deltaRotation.getElement(2, 0)) / 2.0, (this.deltaRotation.getElement(1, 0) - this.deltaRotation.getElement(0, 1)) / 2.0);
		double length = axisAngle.length();
		double angle;

		// 0.7071... is cos 45°. Below 45 degrees the angle comes from asin of the length, which
		// stays accurate for small angles where acos does not.
		if (trace > 0.7071067811865476) {
			// With no rotation at all, the vector is zero and is left as the zero result.
			if (length <= 0.0) {
				return;
			}
			angle = Math.asin(length);
			axisAngle.scale(angle / length);
		} else if (trace > -0.7071067811865476) {
			angle = Math.acos(trace);
			axisAngle.scale(angle / length);
		} else {
			// Above 135 degrees sin is small and the antisymmetric part loses the axis. The axis
			// is therefore read from (R + Rᵀ)/2 - cos·I, which equals (1 - cos) times axis·axisᵀ.
			// Of its three rows, the one whose diagonal term has the largest square is used.
			angle = 3.141592653589793 - Math.asin(length);
			double x2my2 = (this.deltaRotation.getElement(0, 0) - trace) * (this.deltaRotation.getElement(0, 0) - trace);
			double y2mx2 = (this.deltaRotation.getElement(1, 1) - trace) * (this.deltaRotation.getElement(1, 1) - trace);
			double z2mx2 = (this.deltaRotation.getElement(2, 2) - trace) * (this.deltaRotation.getElement(2, 2) - trace);
			Vec3 eigenVector = (Vec3) this.rotationSolver.axis;

			if (x2my2 > y2mx2 && x2my2 > z2mx2) {
				eigenVector.set(this.deltaRotation.getElement(0, 0) - trace, (this.deltaRotation.getElement(1, 0) + this.deltaRotation.getElement(0, 1)) / 2.0, (this.deltaRotation.getElement(0, 2) + this.deltaRotation.getElement(2, 0)) / 2.0);
			} else if (y2mx2 > z2mx2) {
				eigenVector.set((this.deltaRotation.getElement(1, 0) + this.deltaRotation.getElement(0, 1)) / 2.0, this.deltaRotation.getElement(1, 1) - trace, (this.deltaRotation.getElement(2, 1) + this.deltaRotation.getElement(1, 2)) / 2.0);
			} else {
				eigenVector.set((this.deltaRotation.getElement(0, 2) + this.deltaRotation.getElement(2, 0)) / 2.0, (this.deltaRotation.getElement(1, 2) + this.deltaRotation.getElement(2, 1)) / 2.0, this.deltaRotation.getElement(2, 2) - trace);
			}
			// That row fixes the axis only up to sign, so the sign follows the sin-scaled axis to
			// keep the turn's direction.
			if ((eigenVector.x * axisAngle.x) + (eigenVector.y * axisAngle.y) + (eigenVector.z * axisAngle.z) < 0.0) {
				eigenVector.scale(-1.0);
			}
			eigenVector.normalize();
			eigenVector.scale(angle);
			axisAngle.x = eigenVector.x;
			axisAngle.y = eigenVector.y;
			axisAngle.z = eigenVector.z;
		}
	}

	public final void setYawOffset(double yawOffset) {
		this.yawOffset = yawOffset;
	}

	/** The mean gyro rate over the calibration window; zero before any sample. */
	public final float[] getGyroBias() {
		float[] bias = new float[3];
		// Each call returns a new array. For example, sums of 0.3, -0.6 and 0.0 over 3 samples
		// give 0.1, -0.2 and 0.0.
		if (this.gyroSampleCount > 0) {
			for (int i = 0; i < 3; i++) {
				bias[i] = this.gyroSums[i] / this.gyroSampleCount;
			}
		}
		return bias;
	}

	/**
	 * The orientation as a column-major 4x4 matrix, turned by the yaw offset about the vertical
	 * axis (the gravity reference's z).
	 */
	public final float[] getFilteredRotation() {
		float[] rotation = new float[16];
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				// OpenGL matrices are column-major, so element (row, col) goes to index col * 4 +
				// row; element (1, 2) lands at 9.
				rotation[col * 4 + row] = (float) this.orientation.getElement(row, col);
			}
		}
		// The translation stays zero and the corner is 1, so the matrix is a pure rotation.
		rotation[15] = 1.0F;
		// rotateM multiplies the matrix on the right by a rotation of yawOffset degrees about z,
		// in place.
		Matrix.rotateM(rotation, 0, (float) this.yawOffset, 0.0F, 0.0F, 1.0F);
		return rotation;
	}

	/**
	 * Compass heading in degrees in [0, 360), taken from the bottom row of orientation. It returns
	 * 0 when that row's first two entries have a length under 0.1, where the angle would be
	 * unstable.
	 */
	public final double getHeading() {
		double r20 = this.orientation.getElement(2, 0);
		double r21 = this.orientation.getElement(2, 1);
		double n = Math.sqrt(r20 * r20 + r21 * r21);

		if (n >= 0.1) {
			// For example, r20 = 0 and r21 = 1 give atan2 = 90 degrees, so -90 - 90 = -180, which
			// the next step wraps to 180.
			double heading = -90.0 - Math.atan2(r21, r20) / 3.141592653589793 * 180.0;

			if (heading < 0.0) {
				heading += 360.0;
			}
			return heading >= 360.0 ? heading - 360.0 : heading;
		}

		return 0.0;
	}

	/**
	 * Restores starting values: identity rotations, zeroed vectors and gain, and diagonal
	 * covariance and noise matrices. Each matrix is zeroed before its diagonal is set, so no
	 * off-diagonal entry survives. yawOffset, the gyro sums, the stored readings and the fusion
	 * filter are left untouched. As a result, the next sensor event still overwrites orientation
	 * with the fusion state.
	 */
	public final void reset() {
		this.lastTimestamp = 0L;
		this.previousTimestamp = 0L;
		this.orientation.setIdentity();
		this.predictedOrientation.setIdentity();
		this.covariance.setZero();
		this.covariance.setDiagonal(25.0);
		this.processNoise.setZero();
		this.processNoise.setDiagonal(1.0);
		this.accelerometerNoise.setZero();
		// 0.0625 and 0.5625 are 0.25 squared and 0.75 squared.
		this.accelerometerNoise.setDiagonal(0.0625);
		this.magnetometerNoise.setZero();
		this.magnetometerNoise.setDiagonal(0.5625);
		this.gain.setZero();
		this.innovationCovariance.setZero();
		this.tempMatrix.setZero();
		this.angularRate.setZero();
		this.measuredGravity.setZero();
		this.predictedGravity.setZero();
		this.magneticField.setZero();
		this.correction.setZero();
		this.gravityReference.set(0.0, 0.0, 9.81);
		this.northReference.set(0.0, 1.0, 0.0);
	}

	/** Keeps the latest accelerometer and magnetometer readings; the fusion moves orientation. */
	@Override
	public final void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// Each branch reads three values. Other sensor types change nothing here but still recopy
		// the fusion state below.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			this.gravity.x = values[0];
			this.gravity.y = values[1];
			this.gravity.z = values[2];
			// The reading is kept in gravity and also handed to the fusion filter.
			this.fusion.updateAccelerometer(values);
		} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			// Magnetometer values go only into geomagnetic; the fusion does not receive them here.
			System.arraycopy(values, 0, this.geomagnetic, 0, 3);
		} else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
			// The gyroscope reading goes to the fusion with the event timestamp, which Android
			// gives in nanoseconds.
			this.fusion.updateGyroscope(values, event.timestamp);
		}
		// The first nine state entries are taken as the rotation. Copying them on every event
		// keeps orientation in step with the fusion.
		double[] state = (double[]) this.fusion.stateCov.payload;
		this.orientation.setValues(state[0], state[1], state[2], state[3], state[4], state[5], state[6], state[7], state[8]);
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
