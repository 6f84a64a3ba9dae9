/*
 * Estimates device orientation as a rotation matrix with an extended Kalman filter. Gyroscope
 * samples rotate the state and grow its 3x3 covariance by process noise scaled by dt squared.
 * Accelerometer samples then correct the state by comparing reference gravity, seen through the
 * estimated orientation, with the measured vector. The first accelerometer sample after reset sets
 * the orientation directly. Gyroscope samples still rotate the state before that happens. Both
 * update methods are synchronized and share many preallocated scratch matrices and vectors, which
 * carry no meaning from one call to the next.
 */
package unnamed;

/**
 * 陀螺仪+加速度计 EKF 姿态融合
 *
 * 姿态: 旋转矩阵，由陀螺仪角速度积分更新
 * 测量: accelerometer (重力方向)
 * 参考重力: g = [0, 0, 9.81]
 */
public final class GyroOrientationFilter {

    public final double[] rotationBuffer = new double[16];
    /**
     * Builds rotations through decompose, and its vector field is also borrowed as scratch in the
     * large-angle branch of matrixToAxisAngle.
     */
    public final RepositoryHolder quatTmp = new RepositoryHolder();

    public final TaggedHolder stateCov;          // current orientation (rotation matrix)
    public final TaggedHolder predictCov;        // per-step rotation increment
    public final TaggedHolder velocityCov;       // state covariance (3x3)
    public final TaggedHolder biasCov;           // process noise, scaled by dt^2 each step

    public final TaggedHolder gravityCov;

    // ── 测量噪声（accelerometer） ──────────
    public final TaggedHolder accelCov;          // R: measurement noise

    public final TaggedHolder tmpCov;            // measurement Jacobian H

    public final Vec3 measuredVec = new Vec3(0);
    public final Vec3 gyroVec = new Vec3(0);

    // ── 陀螺仪采样间隔估计 ──────────────
    public final float[] lastGyro = new float[3];
    /**
     * Becomes true once an interval has been accepted, which tells the smoother whether to seed
     * smoothedDelta or to blend into it.
     */
    public boolean hasLastGyro = false;
    public int sampleCount = 0;
    /**
     * When a gap is longer than 0.04 s, true replaces dt with smoothedDelta and false replaces it
     * with a fixed 0.01 s.
     */
    public boolean stable = true;

    public boolean initialized = false;

    /**
     * Zero means no earlier gyroscope sample, so the first call after reset only records its time
     * and does not rotate anything.
     */
    public long lastTimestamp = 0;

    public GyroOrientationFilter() {
        stateCov = new TaggedHolder(17);
        predictCov = new TaggedHolder(17);
        velocityCov = new TaggedHolder(17);
        biasCov = new TaggedHolder(17);
        gravityCov = new TaggedHolder(17);
        accelCov = new TaggedHolder(17);

        tmpCov = new TaggedHolder(17);

        reset();
    }

    public final synchronized void updateGyroscope(float[] gyro, long timestampNs) {
        if (lastTimestamp != 0) {
            // Converts nanoseconds to seconds, for example 5,000,000 ns gives 0.005 s.
            float dt = (timestampNs - lastTimestamp) * 1e-9f;

            // Intervals over 40 ms are treated as dropouts and replaced rather than integrated as
            // they are.
            if (dt > 0.04f) {
                dt = stable ? smoothedDelta : 0.01f;
            } else if (!hasLastGyro) {
                smoothedDelta = dt;
                sampleCount = 1;
                hasLastGyro = true;
            } else {
                // Exponential moving average that gives 0.05 weight to the new interval, for
                // example an old value of 0.010 and a new dt of 0.020 give 0.0105.
                smoothedDelta = 0.050000012f * dt + smoothedDelta * 0.95f;
                // The count keeps growing after passing 10, and stable is set to true on every
                // sample beyond that.
                if (++sampleCount > 10) stable = true;
            }

            // Rate times minus dt is this step's rotation vector, and RepositoryHolder.transform
            // turns it into the increment matrix predictCov.
            final float g = -dt;
            gyroVec.set(gyro[0] * g, gyro[1] * g, gyro[2] * g);
            RepositoryHolder.transform(predictCov, gyroVec);

            // Reuse one temporary matrix for the group product.
            rotatedState.copyFrom(stateCov);
            // The new orientation is the increment times the old orientation, built in
            // rotatedState and then copied back.
            TaggedHolder.multiplyMatrices(predictCov, stateCov, rotatedState);
            stateCov.copyFrom(rotatedState);
            // Propagates the covariance as P = F P F^T, where F is the step increment: productCov
            // holds P F^T and velocityCov receives the final product.
            predictCov.transposeInto(transposeCov);
            TaggedHolder.multiplyMatrices(velocityCov, transposeCov, productCov);
            TaggedHolder.multiplyMatrices(predictCov, productCov, velocityCov);

            // predictCov goes back to identity, so between updates it holds no rotation.
            predictCov.setIdentity();
            scaledNoise.copyFrom(biasCov);
            // Noise grows with dt squared, for example dt = 0.01 scales the unit diagonal of
            // biasCov down to 1e-4 per axis.
            final float dtSq = dt * dt;

            // Only the first nine payload entries, the 3x3 block, are scaled and added.
            final double[] qnm = (double[]) scaledNoise.payload;
            qnm[0] *= dtSq;
            qnm[1] *= dtSq;
            qnm[2] *= dtSq;
            qnm[3] *= dtSq;
            qnm[4] *= dtSq;
            qnm[5] *= dtSq;
            qnm[6] *= dtSq;
            qnm[7] *= dtSq;
            qnm[8] *= dtSq;

            final double[] vd = (double[]) velocityCov.payload;
            vd[0] += qnm[0];
            vd[1] += qnm[1];
            vd[2] += qnm[2];
            vd[3] += qnm[3];
            vd[4] += qnm[4];
            vd[5] += qnm[5];
            vd[6] += qnm[6];
            vd[7] += qnm[7];
            vd[8] += qnm[8];
        }

        // The time and raw rates are stored on every call, including the first one, which does no
        // integration.
        lastTimestamp = timestampNs;
        lastGyro[0] = gyro[0];
        lastGyro[1] = gyro[1];
        lastGyro[2] = gyro[2];
    }

    public final Vec3 axisVec = new Vec3(0);

    /**
     * Writes into out the rotation vector, meaning axis times angle, of deltaRotation, the
     * rotation that quatTmp.decompose builds from the reference gravity rotated by R and the
     * measured vector. The angle comes from the trace and the axis from the antisymmetric part.
     * For 30 degrees, the trace is 2.732, w is 0.866 and sin is 0.5, so out is scaled by
     * asin(0.5)/0.5 and ends with a length of 0.5236 rad. Three ranges of cos are handled
     * separately so that each one uses the better conditioned formula.
     */
    public final void matrixToAxisAngle(TaggedHolder R, Vec3 out) {
        // 将参考重力变换到姿态 R 下
        TaggedHolder.transformVector(R, gravityVec, axisVec);
        quatTmp.decompose(deltaRotation, axisVec, measuredVec);
        final double trace = deltaRotation.getElement(0, 0) + deltaRotation.getElement(1, 1) + deltaRotation.getElement(2, 2);
        // cos(θ)
        final double w = (trace - 1.0) * 0.5;

        // 反对称部分 / 2 = sin(θ) * 旋转轴
        final double x = (deltaRotation.getElement(2, 1) - deltaRotation.getElement(1, 2)) * 0.5;
        final double y = (deltaRotation.getElement(0, 2) - deltaRotation.getElement(2, 0)) * 0.5;
        final double z = (deltaRotation.getElement(1, 0) - deltaRotation.getElement(0, 1)) * 0.5;
        out.set(x, y, z);
        final double sinTheta = out.length();

        if (w > 0.7071067811865476) {
            // 小角度: θ = asin(|v|)，轴向 = v/|v|
            if (sinTheta <= 0) return;
            out.scale(Math.asin(sinTheta) / sinTheta);
        } else if (w > -0.7071067811865476) {
            // In the middle range acos is well conditioned, for example at 90 degrees w is 0 and
            // sin is 1, so the scale is pi/2.
            out.scale(Math.acos(w) / sinTheta);
        } else {
            // 大角度 (>135°): 由对称部分求旋转轴
            final double theta = Math.PI - Math.asin(sinTheta);
            final double cx = deltaRotation.getElement(0, 0) - w;
            final double cy = deltaRotation.getElement(1, 1) - w;
            final double cz = deltaRotation.getElement(2, 2) - w;
            final Vec3 v = (Vec3) quatTmp.vector;
            // The axis is built from the row where the diagonal minus w is largest in magnitude,
            // because that row gives the least noisy estimate of the axis.
            if (cx * cx > cy * cy && cx * cx > cz * cz) {
                final double rnd = (deltaRotation.getElement(1, 0) + deltaRotation.getElement(0, 1)) * 0.5;
                final double rqd = (deltaRotation.getElement(0, 2) + deltaRotation.getElement(2, 0)) * 0.5;
                v.set(cx, rnd, rqd);
            } else if (cy * cy > cz * cz) {
                final double rnd = (deltaRotation.getElement(1, 0) + deltaRotation.getElement(0, 1)) * 0.5;
                final double rqd = (deltaRotation.getElement(2, 1) + deltaRotation.getElement(1, 2)) * 0.5;
                v.set(rnd, cy, rqd);
            } else {
                final double rnd = (deltaRotation.getElement(0, 2) + deltaRotation.getElement(2, 0)) * 0.5;
                final double rndh = (deltaRotation.getElement(2, 1) + deltaRotation.getElement(1, 2)) * 0.5;
                v.set(rnd, rndh, cz);
            }
            // 确保方向匹配：v 应该与 out 同方向
            if (Vec3.dot(v, out) < 0) v.scale(-1);
            // The axis is first normalized to unit length and then scaled by the angle.
            v.normalize();
            v.scale(theta);
            out.set(v.x, v.y, v.z);
        }
    }

    /**
     * The first call after reset only sets the orientation so that gravity maps onto the
     * measurement. Later calls take the residual rotation as the innovation, form its Jacobian H
     * by finite differences, and build S = H P H^T + R and the gain K = P H^T S^-1. They then set
     * P to (I - K H) P and rotate both the state and P by the correction K times the innovation.
     */
    public final synchronized void updateAccelerometer(float[] accel) {

        this.measuredVec.set(accel[0], accel[1], accel[2]);

        if (initialized) {
            // The innovation angleVec is the rotation vector between the predicted and the
            // measured gravity.
            matrixToAxisAngle(stateCov, angleVec);

            // Each column of H is (angleVec - perturbed) / 1e-7 for a 1e-7 rotation about one
            // axis, for example a change of -1e-7 in x gives an entry of 1.
            for (int col = 0; col < 3; col++) {
                tmpDelta.setZero();
                // 对第 col 个轴施加扰动
                if (col == 0) tmpDelta.x = 1e-07;
                else if (col == 1) tmpDelta.y = 1e-07;
                else tmpDelta.z = 1e-07;

                RepositoryHolder.transform(perturbCov, tmpDelta);
                // The perturbation is applied on the left of the state, the same way the gyroscope
                // increment and the correction are applied.
                TaggedHolder.multiplyMatrices(perturbCov, stateCov, perturbedCov);
                matrixToAxisAngle(perturbedCov, perturbedAngle);
                final Vec3 perturbed = perturbedAngle;
                jacobianColumn.set(angleVec.x - perturbed.x, angleVec.y - perturbed.y, angleVec.z - perturbed.z);
                jacobianColumn.scale(1e7);
                tmpCov.setColumn(col, jacobianColumn);
            }

            tmpCov.transposeInto(scratchCov); // transpose of the Jacobian, then the predicted measurement covariance.

            // workCov holds P H^T, and innerCov then holds H P H^T.
            TaggedHolder.multiplyMatrices(velocityCov, scratchCov, workCov);
            TaggedHolder.multiplyMatrices(tmpCov, workCov, innerCov);

            // innovation covariance S = H P H^T + R
            final TaggedHolder hph = innerCov;
            final TaggedHolder R = accelCov;
            final TaggedHolder sCov = gainCov;
            final double[] sd = (double[]) sCov.payload;
            final double[] id = (double[]) hph.payload;
            final double[] rd = (double[]) R.payload;
            sd[0] = id[0] + rd[0];
            sd[1] = id[1] + rd[1];
            sd[2] = id[2] + rd[2];
            sd[3] = id[3] + rd[3];
            sd[4] = id[4] + rd[4];
            sd[5] = id[5] + rd[5];
            sd[6] = id[6] + rd[6];
            sd[7] = id[7] + rd[7];
            sd[8] = id[8] + rd[8];

            // The determinant of S is expanded along its first row.
            final double det = sCov.getElement(0, 0) * (sCov.getElement(1, 1) * sCov.getElement(2, 2) - sCov.getElement(2, 1) * sCov.getElement(1, 2))
                    - sCov.getElement(0, 1) * (sCov.getElement(1, 0) * sCov.getElement(2, 2) - sCov.getElement(1, 2) * sCov.getElement(2, 0))
                    + sCov.getElement(0, 2) * (sCov.getElement(1, 0) * sCov.getElement(2, 1) - sCov.getElement(1, 1) * sCov.getElement(2, 0));

            // An inverse is written into scratchCov only when the determinant is nonzero.
            if (det != 0.0) {
                final double invDet = 1.0 / det;
                // These are the 2x2 minors of S, and setValues applies the alternating signs in
                // transposed positions, so the second value is -(sd1·sd8 - sd2·sd7)/det.
                final double c00 = sd[4] * sd[8] - sd[7] * sd[5];
                final double c01 = sd[1] * sd[8] - sd[2] * sd[7];
                final double c02 = sd[1] * sd[5] - sd[2] * sd[4];
                final double c10 = sd[3] * sd[8] - sd[5] * sd[6];
                final double c11 = sd[0] * sd[8] - sd[2] * sd[6];
                final double c12 = sd[0] * sd[5] - sd[2] * sd[3];
                final double c20 = sd[3] * sd[7] - sd[4] * sd[6];
                final double c21 = sd[0] * sd[7] - sd[1] * sd[6];
                final double c22 = sd[0] * sd[4] - sd[1] * sd[3];

                scratchCov.setValues(c00 * invDet, -c01 * invDet, c02 * invDet,
                        -c10 * invDet, c11 * invDet, -c12 * invDet,
                        c20 * invDet, -c21 * invDet, c22 * invDet);
            }

            // K = H^T S^-1, which gives P times that product, is stored in residualCov.
            tmpCov.transposeInto(workCov);
            TaggedHolder.multiplyMatrices(workCov, scratchCov, innerCov);
            TaggedHolder.multiplyMatrices(velocityCov, innerCov, residualCov);

            // 状态更新: biasVec = residualCov * angleVec
            TaggedHolder.transformVector(residualCov, angleVec, biasVec);

            // scratchCov is reused to hold K H, and workCov then becomes I - K H.
            TaggedHolder.multiplyMatrices(residualCov, tmpCov, scratchCov);

            workCov.setIdentity();

            final double[] pd = (double[]) workCov.payload;
            final double[] ikd = (double[]) scratchCov.payload;
            pd[0] -= ikd[0];
            pd[1] -= ikd[1];
            pd[2] -= ikd[2];
            pd[3] -= ikd[3];
            pd[4] -= ikd[4];
            pd[5] -= ikd[5];
            pd[6] -= ikd[6];
            pd[7] -= ikd[7];
            pd[8] -= ikd[8];

            // The product goes through scratchCov before being copied into velocityCov.
            TaggedHolder.multiplyMatrices(workCov, velocityCov, scratchCov);
            velocityCov.copyFrom(scratchCov);

            // The correction vector becomes a rotation matrix, the state is premultiplied by it,
            // and P is rotated in the same way as in the gyroscope step.
            RepositoryHolder.transform(predictCov, biasVec);

            TaggedHolder.multiplyMatrices(predictCov, stateCov, stateCov);

            predictCov.transposeInto(transposeCov);
            TaggedHolder.multiplyMatrices(velocityCov, transposeCov, productCov);
            TaggedHolder.multiplyMatrices(predictCov, productCov, velocityCov);

            // Returned to identity, matching how the gyroscope path leaves predictCov.
            predictCov.setIdentity();

        } else {
            // Seeds the orientation so that the reference gravity lines up with this first
            // measurement.
            quatTmp.decompose(stateCov, gravityVec, measuredVec);
            initialized = true;
        }
    }

    public final void reset() {
        // A zero timestamp makes the next gyroscope call only record its time.
        lastTimestamp = 0;

        stateCov.setIdentity();
        predictCov.setIdentity();
        velocityCov.setZero();
        // Initial values are a covariance diagonal of 25, process noise of 1, gravityCov of 0.0625
        // and measurement noise of 0.5625.
        velocityCov.setDiagonal(25.0);
        biasCov.setZero();
        biasCov.setDiagonal(1.0);
        gravityCov.setZero();
        gravityCov.setDiagonal(0.0625);
        accelCov.setZero();
        accelCov.setDiagonal(0.5625);

        gainCov.setZero();

        tmpCov.setZero();

        residualCov.setZero();

        angleVec.setZero();
        measuredVec.setZero();
        axisVec.setZero();
        gyroVec.setZero();
        biasVec.setZero();

        // The reference gravity points along +z with a magnitude of 9.81.
        this.gravityVec.set(0, 0, 9.81);
        this.versionVec.set(0, 1, 0);

        // The next accelerometer sample sets the orientation again instead of correcting it.
        initialized = false;
    }

    public final TaggedHolder gainCov = new TaggedHolder(17);       // innovation covariance S
    public final TaggedHolder scratchCov = new TaggedHolder(17);
    public final TaggedHolder workCov = new TaggedHolder(17);
    public final TaggedHolder innerCov = new TaggedHolder(17);

    public final TaggedHolder residualCov = new TaggedHolder(17);   // Kalman gain
    public final Vec3 biasVec = new Vec3(0);
    public final Vec3 angleVec = new Vec3(0);
    public final Vec3 gravityVec = new Vec3(0);  // 参考重力
    public final Vec3 versionVec = new Vec3(0);
    public final TaggedHolder transposeCov = new TaggedHolder(17);
    public final TaggedHolder productCov = new TaggedHolder(17);

    // ── 热路径复用的临时对象 ──
    public final Vec3 perturbedAngle = new Vec3(0);
    public final Vec3 jacobianColumn = new Vec3(0);
    public final TaggedHolder perturbCov = new TaggedHolder(17);
    public final TaggedHolder perturbedCov = new TaggedHolder(17);
    public final TaggedHolder rotatedState = new TaggedHolder(17);
    public final TaggedHolder scaledNoise = new TaggedHolder(17);
    public final TaggedHolder deltaRotation = new TaggedHolder(17);
    /**
     * Smoothed gyroscope sampling interval, in seconds.
     */
    public float smoothedDelta;
    // ── 雅可比数值求导用的扰动向量 ──
    public final Vec3 tmpDelta = new Vec3(0);
}
