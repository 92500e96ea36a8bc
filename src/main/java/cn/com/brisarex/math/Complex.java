/*
 * Models a mutable complex number with double real and imaginary parts. The arithmetic, cumulate
 * and conj methods overwrite the receiver and return it for chaining (getNegative overwrites its
 * argument), so callers copy with the Complex(Complex) constructor when the original must survive;
 * sin, cos, exp, log and sqrt instead build a new result. The inverse and hyperbolic functions are
 * composed from these, and many branches use the test y + 1.0 == 1.0, which treats any imaginary
 * part too small to change 1.0 in double arithmetic as zero.
 */
package cn.com.brisarex.math;

/**
 * 功能：复数运算
 */

public class Complex {
//	---------------------数据成员-----------------------------------	
	private double x_real;
	private double y_imag;
	
//	---------------------构造方法-----------------------------------	
	public Complex(double x,double y){
		x_real=x;
		y_imag=y;
	}	
	public Complex(double x){
		x_real=x;
		y_imag=0;
	}
	public Complex(Complex c){
		this.x_real=c.x_real;
		this.y_imag=c.y_imag;
	}
//	---------------------标准函数-----------------------------------	

	public Complex ComplexEqual(Complex c){
		this.x_real=c.x_real;
		this.y_imag=c.y_imag;
		return this;
	}
	
	private double real(){
		return this.x_real;
	}
	
	private double imag(){
		return this.y_imag;
	}
	
	double real(Complex c){
		return c.real();
	}
	
	double imag(Complex c){
		return c.imag();
	}
	
	public Complex doubleEqual(double x){
		this.x_real=x;
		this.y_imag=0;
		return this;
	}
//	---------------------复数四则运算---------------------------	
	public Complex ComplexPlus(Complex c){//Complex+Complex的加运算
		this.x_real += c.x_real;
		this.y_imag += c.y_imag;
		return this;
	}
	public Complex ComplexMinus(Complex c){
		this.x_real -= c.x_real;
		this.y_imag -= c.y_imag;
		return this;
	}
	
	public Complex ComplexMultiplication(Complex c){//Complex*Complex的乘运算
		// The new real part is held in re because the imaginary formula still needs the old
		// x_real; e.g. (1+2i)(3+4i) gives re = 3-8 = -5 and imag = 4+6 = 10.
		double re = this.x_real*c.x_real - this.y_imag*c.y_imag;
		this.y_imag = this.x_real*c.y_imag + this.y_imag*c.x_real;	
		this.x_real = re;
		return this;
	}

	public Complex ComplexDivide(Complex c){
		// Multiplies by the conjugate over |c|^2; e.g. (1+2i)/(3+4i): denominator 25, re = 11/25 =
		// 0.44, imag = (6-4)/25 = 0.08. A zero divisor yields NaN or Infinity parts rather than an
		// exception.
		double re = (this.x_real * c.x_real + this.y_imag *c.y_imag)/ (c.x_real * c.x_real +c.y_imag*c.y_imag);
		this.y_imag = (c.x_real *this.y_imag -c.y_imag *this.x_real)/ (c.x_real * c.x_real +c.y_imag*c.y_imag);
		this.x_real = re;
		return this;
	}
	public Complex ComplexDoubleLeftAdd(double d1,Complex c){//double+Complex的加运算
		this.x_real = d1+c.x_real;
		this.y_imag = c.y_imag;
		return this;
	}
	public Complex ComplexDoubleLeftMinus(double d1,Complex c){
		this.x_real = d1 - c.x_real;
		this.y_imag = -c.y_imag;
		return this;
	}
	
	public Complex ComplexDoubleLeftMulti(double d1, Complex c){//double*Complex的乘运算
		this.x_real = d1*c.x_real;
		this.y_imag = d1*c.y_imag;	
		return this;
	}

	public Complex ComplexDoubleLeftDivide(double d1, Complex c){
		// Computes d1 times conj(c) over |c|^2; e.g. 2/(1+i) gives real 1 and imaginary -1.
		this.x_real = d1*c.x_real/ (c.x_real * c.x_real +c.y_imag*c.y_imag);
		this.y_imag = -d1*c.y_imag/ (c.x_real * c.x_real +c.y_imag*c.y_imag);
		return this;
	}
	
	public Complex ComplexDoubleRightAdd(Complex c, double d2){//Complex+double的加运算
		this.x_real = c.x_real + d2;
		this.y_imag = c.y_imag;
		return this;
	}
	public Complex ComplexDoubleRightMinus(Complex c,double d2){
		this.x_real = c.x_real - d2;
		this.y_imag = c.y_imag;
		return this;
	}
	
	public Complex ComplexDoubleRightMulti(Complex c,double d2){//Complex*double的乘运算
		this.x_real = c.x_real*d2;
		this.y_imag = c.y_imag*d2;	
		return this;
	}

	public Complex ComplexDoubleRightDivide(Complex c, double d2){
		this.x_real = c.x_real / d2;
		this.y_imag = c.y_imag / d2;
		return this;
	}
//	---------------------复数累计运算---------------------------		
	//累加运算
	public Complex cumulateAdd(Complex c){//Complex+Complex的加运算
		this.x_real += c.x_real;
		this.y_imag += c.y_imag;
		return this;
	}
	
	//累减运算
	public Complex cumulateMinus(Complex c){
		this.x_real -= c.x_real;
		this.y_imag -= c.y_imag;
		return this;
	}

	//累积运算
	public Complex cumulateMulti(Complex c){//Complex*Complex的乘运算
		double re = this.x_real*c.x_real - this.y_imag*c.y_imag;
		this.y_imag = this.x_real*c.y_imag + this.y_imag*c.x_real;	
		this.x_real = re;
	    return this;
	}

	//累商运算
	public Complex cumulateDivide(Complex c){
		double re = (this.x_real * c.x_real + this.y_imag *c.y_imag)/ (c.x_real * c.x_real +c.y_imag*c.y_imag);
		this.y_imag = (c.x_real *this.y_imag -c.y_imag *this.x_real)/ (c.x_real * c.x_real +c.y_imag*c.y_imag);
		this.x_real = re;
		return this;
	}
	
	//double类型的累加运算
	public Complex cumulateDoubleAdd(double d2){//Complex+double的加运算
		this.x_real += d2;
		return this;
	}
	
	//double类型的累减运算
	public Complex cumulateDoubleMinus(double d2){
		this.x_real -= d2;
		return this;
	}
	
	//累积运算
	public Complex cumulateMulti(Double d2){//Complex*Double的乘运算
		this.x_real *= d2;
		this.y_imag *= d2;	
	    return this;
	}

	//累商运算
	public Complex cumulateDivide(Double d2){
		this.x_real /= d2;
		this.y_imag /= d2;
		return this;
	}	
	
//	---------------------复数比较---------------------------	
	public int isEqual(Complex c1,Complex c2){
		// Returns 1 or 0 rather than a boolean; both parts must compare equal through
		// MathUtil.compareTo.
		if(MathUtil.compareTo(real(c1),real(c2))==0 && MathUtil.compareTo(imag(c1), imag(c2))==0){
			return 1;
		}
		return 0;
	}
	
	public int isNotEqual(Complex c1,Complex c2){
		if(MathUtil.compareTo(real(c1),real(c2))==0 && MathUtil.compareTo(imag(c1), imag(c2))==0){
			return 0;
		}
		return 1;
	}
	public int isEqualDouble(Complex c1,double c2){
		//由imag(c1) + 1.0 == 1.0条件可以知道imag = 0,所以不用考虑误差了
		if(real(c1) == c2&&imag(c1) + 1.0 == 1.0){
			return 1;
		}
		return 0;
	}
	
	public int isNotEqualDouble(Complex c1,double c2){
		if(MathUtil.compareTo(real(c1),c2)==0 && MathUtil.compareTo(imag(c1) + 1.0, 1.0)==0){
			return 0;
		}
		return 1;
	}
	public int isEqualInteger(Complex c1,int c2){
		if(MathUtil.compareTo(real(c1),c2)==0 && MathUtil.compareTo(imag(c1) + 1.0, 1.0)==0){
			return 1;
		}
		return 0;
	}
	
	public int isNotEqualInteger(Complex c1,int c2){
		if(MathUtil.compareTo(real(c1),c2)==0 && MathUtil.compareTo(imag(c1) + 1.0, 1.0)==0){
			return 0;
		}
		return 1;
	}
//	---------------------复数转换---------------------------	
	
	public double abs(){
		return Math.sqrt(this.x_real*this.x_real + this.y_imag*this.y_imag);
	}
	
	public double abs(Complex c){
		return c.abs();
	}	
	
	public Complex conj(){//共轭复数
		this.y_imag=-this.y_imag;
		return this;
	}
	
	public Complex conj(Complex c){
		return c.conj();
	}
	
	public Complex getPostitive(Complex c){
		
		return c;
	}
	
	public Complex getNegative(Complex c){
		// Negates the argument in place, so the caller's object changes.
		c.x_real=-c.x_real;
		c.y_imag=-c.y_imag;
		return c;
	}
//	---------------------复数三角函数---------------------------
	//复数的正弦值
	public Complex sin(){
		Complex c = new Complex(0.0,0.0);
		// Uses sin(x+iy) = sin x cosh y + i cos x sinh y; cos below uses cos x cosh y - i sin x
		// sinh y.
		c.x_real = Math.sin(this.x_real)*Math.cosh(this.y_imag);
		c.y_imag = Math.cos(this.x_real)*Math.sinh(this.y_imag);
		return c;
	}
	
	public Complex sin(Complex c){
		return c.sin();
	}
	
	//复数的余弦值
	public Complex cos(){
		Complex c = new Complex(0.0,0.0);
		c.x_real = Math.cos(this.x_real)*Math.cosh(this.y_imag);
		c.y_imag = -Math.sin(this.x_real)*Math.sinh(this.y_imag);
		return c;
	}
	
	public Complex cos(Complex c){
		return c.cos();
	}
	
	//复数的正切值
	public Complex tan(){
		Complex c = this;
		// sin and cos each return a new object, so the division leaves this untouched.
		c = sin(c).cumulateDivide(cos(c));
		return c;
	}
	
	public Complex sinh(){
		Complex c = this;
		Complex i = new Complex(0.0,1.0);
		if (this.y_imag + 1.0 != 1.0) {	//y_imag!=0
			// For a nonzero imaginary part, sinh z = sin(iz)/i on a copy; the real branch instead
			// writes the result into this itself.
			c = sin(new Complex(c).ComplexMultiplication(i)).ComplexDivide(i);
		} else {
			c.x_real = Math.sinh(this.x_real);
			c.y_imag=0.0;
		}
		return c;
	}	
	
	public Complex sinh(Complex c){
		return c.sinh();
	}
	
	public Complex cosh(){
		Complex c = this;
		Complex i = new Complex(0.0,1.0);
		if (this.y_imag + 1.0 != 1.0) {	//y_imag!=0
			// cosh z = cos(iz); as in sinh, the real branch overwrites this.
			c = cos(new Complex(c).ComplexMultiplication(i));
		} else {
			c.x_real = Math.cosh(this.x_real);
			c.y_imag=0.0;
		}
		return c;
	}	
	
	public Complex cosh(Complex c){
		return c.cosh();
	}
	
	public Complex tanh(){
		Complex c = this;
		// Copies are passed so the real branches of sinh and cosh do not overwrite this before the
		// other is computed.
		c = sinh(new Complex(c)).ComplexDivide(cosh(new Complex(c)));
		return c;
	}
	
	public Complex tanh(Complex c){
		return c.tanh();
	}
	
	public Complex log(){
		Complex c = new Complex(0.0,0.0);
		// atan(y/x) only covers (-pi/2, pi/2), so pi is added or subtracted when x < 0 to reach
		// the right quadrant; e.g. log(-1): atan gives 0, then +pi, giving 0 + pi i. With x = 0
		// and y nonzero the quotient is infinite and atan gives plus or minus pi/2.
		c.y_imag = Math.atan(this.y_imag/this.x_real);
		c.x_real = Math.log(Math.sqrt(this.x_real*this.x_real + this.y_imag*this.y_imag));
		if (this.x_real < 0.0 && this.y_imag < 0.0) {
			c.y_imag -= Math.PI;
		}
		if (this.x_real < 0.0 && this.y_imag >= 0.0) {
			c.y_imag += Math.PI;
		}
		return c;
	}	
	
	public Complex log(Complex c){
		return c.log();
	}
	
	//复数的常用对数
	public Complex log10(){
		Complex c = log();
		// The division runs in place on the new object from log(), so this is unchanged.
		return c.ComplexDoubleRightDivide(c, Math.log(10.0));
	}
	public Complex log10(Complex c){
		return c.log10();
	}
	
	public Complex exp(){
		Complex c = new Complex(0.0,0.0);
		c.x_real = Math.exp(this.x_real)*Math.cos(this.y_imag);
		c.y_imag = Math.exp(this.x_real)*Math.sin(this.y_imag);
		return c;
	}	
	
	public Complex exp(Complex c){
		return c.exp();
	}
	
	//复数的平方根
	public Complex sqrt(){
		Complex c = new Complex(0.0,0.0);
		double a=this.x_real;
		double b=this.y_imag;
		if (MathUtil.compareTo(b+1.0, 1.0)!=0)//b!=0
		{
			// For b nonzero the real part is |b|/sqrt(2(|z| - a)) and imag = b/(2 re); e.g. 3+4i:
			// |z| = 5, sqrt(4) = 2, re = 2, imag = 1. A real a > 0 gives sqrt(a), any other real
			// gives sqrt(-a) i, so -4 becomes 2i.
			c.x_real=Math.abs(b/Math.sqrt(-2.0*a+2.0*Math.sqrt(a*a+b*b)));
			c.y_imag=b/(2.0*c.x_real);
		} else if (MathUtil.compareTo(a, 0.0)>0){
			c.x_real = Math.sqrt(a);
			c.y_imag=0.0;
		} else {
			c.x_real=0.0;
			c.y_imag = Math.sqrt(-a);
		}
		return c;
	}	
	
	public Complex sqrt(Complex c){
		return c.sqrt();
	}
	
	//反正弦
	public Complex asin(){
		Complex c = new Complex(0.0,0.0);
		Complex i = new Complex(0.0,1.0);
		if((this.y_imag+1.0)==1.0&&Math.abs(this.x_real)<=1.0){
			c.x_real=Math.asin(this.x_real);
			c.y_imag=0.0;
		} else {
			c=new Complex(this).ComplexMultiplication(i);
			// c starts as iz, so c times c plus 1 is 1 - z^2, and dividing the log by i gives -i
			// log(iz + sqrt(1 - z^2)); the copy keeps c intact until ComplexPlus runs.
			c=log(c.ComplexPlus(sqrt(new Complex(c).ComplexMultiplication(c).cumulateDoubleAdd(1.0))));
			c=c.ComplexDivide(i);
		}
		// The result w is then shifted: pi - w in the first quadrant, -pi - w in the third, and
		// the imaginary sign is flipped for real inputs above 1.
		if (this.x_real > 0.0 && this.y_imag > 0.0) {
			c = c.ComplexDoubleLeftMinus(Math.PI, c);
		}
		if (this.x_real < 0.0 && this.y_imag < 0.0) {
			c = c.ComplexDoubleLeftMinus(-Math.PI, c);
		}
		if (this.x_real > 1.0 && this.y_imag+1.0 == 1.0) {
			c.y_imag = -c.y_imag;
		}
		return c;
	}	
	
	public Complex asin(Complex c){
		return c.asin();
	}
	
	//反余弦
	public Complex acos(){
		Complex c = new Complex(0.0,0.0);
		Complex i = new Complex(0.0,1.0);
		if((this.y_imag+1.0)==1.0&&Math.abs(this.x_real)<=1.0){
			c.x_real=Math.acos(this.x_real);
			c.y_imag=0.0;
		} else {
			c=new Complex(this);
			// Computes -i log(z + sqrt(z^2 - 1)) for non-real inputs or reals outside [-1, 1];
			// real inputs below -1 are then replaced by pi - w.
			c=log(c.ComplexPlus(sqrt(new Complex(c).ComplexMultiplication(c).cumulateDoubleMinus(1.0))));
			c=c.ComplexDivide(i);
		}
		if (y_imag+1.0 == 1.0 && this.x_real < -1.0) {
			c = c.ComplexDoubleLeftMinus(Math.PI, c);
		}
		return c;
	}	
	
	public Complex acos(Complex c){
		return c.acos();
	}
	
	//反正切
	public Complex atan(){
		Complex c = new Complex(0.0,0.0);
		Complex i = new Complex(0.0,1.0);
		if((this.y_imag+1.0)==1.0){
			c.x_real=Math.atan(this.x_real);
			c.y_imag=0.0;
		} else {
			c=new Complex(this).ComplexMultiplication(i);
			// Computes log((1 + iz)/(1 - iz))/2, then divides by i; 2.0 is boxed to Double so the
			// scalar cumulateDivide overload halves both parts.
			c=log(new Complex(1.0).ComplexPlus(c).ComplexDivide(new Complex(1.0).ComplexMinus(c))).cumulateDivide(2.0);
			c=c.ComplexDivide(i);
		}
		return c;
	}	
	
	public Complex atan(Complex c){
		return c.atan();
	}
	
	//复数的pow次幂，pp为Complex类型
	public Complex pow(Complex pp){
		Complex c = null;
		c=this;
		//pp也是实数
		if((this.y_imag+1.0==1.0)&&(imag(pp)+1.0==1.0)) {
			// When both base and exponent are real, Math.pow gives a purely real result, so a
			// negative base with a fractional exponent such as (-8)^(1/3) gives NaN.
			c=new Complex(Math.pow(this.x_real, real(pp)));
		} else {
			// Otherwise exp(pp log(this)); the multiplication runs on pp itself, so the caller's
			// pp holds that product afterwards.
			c=exp(pp.ComplexMultiplication(log(c)));
		}
		return c;
	}
	
	public Complex pow(Complex c, Complex pp){
		return c.pow(pp);
	}
	
}
