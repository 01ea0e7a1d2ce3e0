package com.calrerex.econtool;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable snapshot of engine readings plus three trip accumulators (last trip, A, B); passed
 * between the service and activities as the "emlData" extra.
 */
public class EmlData implements Parcelable {
	/**
	 * Trip selectors for getAS, getARS, getFCL100KMHT, ResetTrip, SaveTrip and LoadTrip; any other
	 * value leaves results at their defaults and changes nothing.
	 */
	static final int LastTrip = 1;
	static final int TripA = 2;
	static final int TripB = 3; 
	
	// сохраняемые переменные между запусками класса
	public boolean FCbyDMRV = true;
	public float kFC = 1;
	public boolean UseFCorrection = false;
	public float SumCalPer = 0;
	// измеряемые значения 
	public double US = 0;	// напряжение бортовой сети в вольтах
	public long UT = 0;		// реальное время работы двигателя в милисекундах
	public int RPM = 0;		// обороты двигателя в минуту
	public int Speed = 0;	// скорость автомобиля в км/ч
	public int Temp = 0;	// температура двигателя в градусах цельсия
	public double DMRV = 0;	// показание датчика массового расхода воздуха
	public double InjTime = 0;	// время впрыска в милисекундах
	public int IgnL = 0;	// угол опережения зажигания в градусах
	public int SFT = 0;		// краткосрочная коррекция топлива в процентах
	public int LFT = 0;		// долгосрочная коррекция топлива в процентах
	public int KHH = 0;		// коррекция положения дросельной заслонки
	public double UDPDZ = 0;	// напряжение на датчике положения дросельной заслонки в вольтах
	public int DPDZ_per = 0;	// положение дросельной заслонки в процентах
	public double UMAF = 0;		// напряжение на датчике массового расхода воздуха (DMRV) в вольтах
	public double SLT = 0;		// пройденное расстояние в поездке(с последнего сброса) в километрах
	public long TimeLT = 0;			// потраченное время в поездке(с последнего сброса) в милисекундах
	public long RunningTimeLT = 0;	// время движения в поездке(с последнего сброса) в милисекундах
	public double FCLT = 0;		// израсходованное топливо в поездке(с последнего сброса) в литрах
	public double STA = 0;
	public long TimeTA = 0;
	public long RunningTimeTA = 0;
	public double FCTA = 0;
	public double STB = 0;
	public long TimeTB = 0;
	public long RunningTimeTB = 0;
	public double FCTB = 0;
	
	public EmlData(){
		
	}
	//----------------------------
    // помещаем переменные класса в объект Parcel
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match the read order in EmlData(Parcel) exactly; adding or moving
		// a field in one place only shifts every later value.
		dest.writeValue(FCbyDMRV);
		dest.writeValue(kFC);
		dest.writeValue(UseFCorrection);		
		dest.writeValue(SumCalPer);		
        dest.writeDouble(US);
        dest.writeLong(UT);
        dest.writeInt(RPM);
        dest.writeInt(Speed);
        dest.writeInt(Temp);
        dest.writeDouble(DMRV);
        dest.writeDouble(InjTime);
        dest.writeInt(IgnL);
        dest.writeInt(SFT);
        dest.writeInt(LFT);
        dest.writeInt(KHH);
        dest.writeDouble(UDPDZ);
        dest.writeInt(DPDZ_per);
        dest.writeDouble(UMAF);
        dest.writeDouble(SLT);
        dest.writeLong(TimeLT);
        dest.writeLong(RunningTimeLT);
        dest.writeDouble(FCLT);
        dest.writeDouble(STA);
        dest.writeLong(TimeTA);
        dest.writeLong(RunningTimeTA);
        dest.writeDouble(FCTA);
        dest.writeDouble(STB);
        dest.writeLong(TimeTB);
        dest.writeLong(RunningTimeTB);
        dest.writeDouble(FCTB);		
	}
	
	//----------------------------
    // вытаскиваем переменные класса из объекта Parcel
    private EmlData(Parcel in) {
        // These four were written with writeValue, so they are read back as boxed objects and
        // cast; switching either side to writeFloat or writeInt alone breaks the stream.
        FCbyDMRV = (Boolean)in.readValue(null);
        kFC = (Float)in.readValue(null);
        UseFCorrection = (Boolean)in.readValue(null);
        SumCalPer = (Float)in.readValue(null);
    	US = in.readDouble();
		UT = in.readLong();
		RPM = in.readInt();
		Speed = in.readInt();
		Temp = in.readInt();
		DMRV = in.readDouble();
		InjTime = in.readDouble();
		IgnL = in.readInt();
		SFT = in.readInt();
		LFT = in.readInt();
		KHH = in.readInt();
		UDPDZ = in.readDouble();
		DPDZ_per = in.readInt();
		UMAF = in.readDouble();		
		SLT = in.readDouble();
		TimeLT = in.readLong();
		RunningTimeLT = in.readLong();
		FCLT = in.readDouble();
		STA = in.readDouble();
		TimeTA = in.readLong();
		RunningTimeTA = in.readLong();
		FCTA = in.readDouble();
		STB = in.readDouble();
		TimeTB = in.readLong();
		RunningTimeTB = in.readLong();
		FCTB = in.readDouble();
    }
	  
    // нужно только для Parcelable() интерфейса
    @Override
    public int describeContents() {
        return 0;
    }

	//----------------------------
	// создание объектов класса EmlData из объекта Parcel
	// (например, при получении через intent.getParcelableExtra("emlData"))
    public static final Parcelable.Creator<EmlData> CREATOR
            = new Parcelable.Creator<EmlData>() {
        @Override
        public EmlData createFromParcel(Parcel in) {
            return new EmlData(in);
        }

        @Override
        public EmlData[] newArray(int size) {
            return new EmlData[size];
        }
    };
    
    
    // текущее мгновенное значения расхода топлива в литрах в час
    public double getFCLH(){ 
    	double FCLH;
    	double SumInjTime;
    	
    	if (FCbyDMRV){
    		// Air-flow mode: litres per hour is DMRV times a fixed factor, e.g. DMRV 30 gives
    		// about 9.8 l/h before corrections.
    		FCLH = DMRV * 0.326530612244898;
    		if (UseFCorrection){ // если используется коррекция по долгосрочному топливу, вычисленная штатным блоком управления 
    			// LFT is a percent, so LFT 5 raises the figure by 5%.
    			FCLH += FCLH * LFT / 100;
    		} 
		} else { // по интегральным фиксированным времени впрыска и оборотам двигателя
			// Injections per second are RPM/120 (one per two turns); InjTime is ms, so 3000 rpm
			// and 4 ms give 25 * 0.004 = 0.1 s of injection per second.
			SumInjTime = RPM / 120.0 * (InjTime / 1000); // интегральное время впрыска в секунду
			FCLH = SumCalPer * SumInjTime * 0.06; // 60 секунд в минуте,  0.001 - литра на 1 процент и 1 мс
		}		
    	// kFC scales both modes; the default 1 leaves the value unchanged.
    	FCLH = FCLH * kFC;
    	return FCLH;
    } 
   // текущее мгновенное значения расхода топлива в литрах на 100 км 
    public double getFCL100KMH(){ 
    	// 999 is returned while standing still to avoid dividing by zero speed.
    	double FCL100KMH = 999; 
    	
    	if (Speed != 0)
    		FCL100KMH = getFCLH() / Speed * 100;
    	return FCL100KMH;
    } 
     // текущее мгновенное значения расхода топлива в километрах на литр
    public double getFCKML(){ 
    	double FCKML = 0;
    	double FCLH = getFCLH();
 
    	// Zero flow gives 0 km/l instead of an infinite value.
    	if (FCLH != 0) 
    		FCKML = Speed / FCLH; 
    	return FCKML;
    }
    
   // пересчет интегральных значений пути, времени и топлива (данные получены из "мгновенных" значений) 
    public void CalculateValues(long UT){
    	TimeLT += UT;
		TimeTA += UT;
		TimeTB += UT;
		// Running time only grows while Speed is non-zero, so it never exceeds total time.
		if (Speed != 0){
			RunningTimeLT += UT;
			RunningTimeTA += UT;
			RunningTimeTB += UT;
		}
		// km/h times ms divided by 3.6e6 gives km; 60 km/h over 1000 ms adds about 0.0167 km.
		SLT += Speed / 3.6e+6 * UT;
		STA += Speed / 3.6e+6 * UT;
		STB += Speed / 3.6e+6 * UT;
		// Same conversion for litres: l/h times ms / 3.6e6.
		FCLT += getFCLH() / 3.6e+6 * UT;
		FCTA += getFCLH() / 3.6e+6 * UT;
		FCTB += getFCLH() / 3.6e+6 * UT;
    }
    
   // средняя скорость за поездку с учетом стоянок
    public double getAS(int Trip){
		double AS = 0;
		
		switch (Trip){
		case LastTrip:
	    	if (TimeLT != 0) AS = SLT * 3.6e+6 / TimeLT;	    			
	    	break;
	    case TripA:
	    	if (TimeTA != 0) AS = STA * 3.6e+6 / TimeTA;	    			
	    	break;
	    case TripB:
	    	if (TimeTB != 0) AS = STB * 3.6e+6 / TimeTB;	    			
	    	break;
	    default:
	    }
    	return AS;
    }	

    /**
     * Average speed in km/h over running time only, so stops are excluded; 0 if the car never
     * moved.
     */
    public double getARS(int Trip){
		double AS = 0;
		
		switch (Trip){
		case LastTrip:
			if (RunningTimeLT != 0) AS = SLT * 3.6e+6 / RunningTimeLT;	    			
	    	break;
	    case TripA:
	    	if (RunningTimeTA != 0) AS = STA * 3.6e+6 / RunningTimeTA;	    			
	    	break;
	    case TripB:
	    	if (RunningTimeTB != 0) AS = STB * 3.6e+6 / RunningTimeTB;	    			
	    	break;
	    default:
	    }
    	return AS;
    }	

    /**
     * Trip consumption in l/100 km; 999 while distance is zero.
     */
    public double getFCL100KMHT(int Trip){
    	double FCL100KMH = 999; 

		switch (Trip){
		case LastTrip:
	    	if (SLT != 0) FCL100KMH = FCLT / SLT * 100;	    			
	    	break;
	    case TripA:
	    	if (STA != 0) FCL100KMH = FCTA / STA * 100;	    			
	    	break;
	    case TripB:
	    	if (STB != 0) FCL100KMH = FCTB / STB * 100;	    			
	    	break;
	    default:
	    }
    	return FCL100KMH;
    }
    /**
     * Clears all four accumulators of one trip together so averages stay consistent.
     */
    public void ResetTrip(int Trip){
		switch (Trip){
		case LastTrip:
			SLT = 0;
			TimeLT = 0;
			RunningTimeLT = 0;
			FCLT = 0;
	    	break;
	    case TripA:
	    	STA = 0;
			TimeTA = 0;
			RunningTimeTA = 0;
			FCTA = 0;
	    	break;
	    case TripB:
	    	STB = 0;
			TimeTB = 0;
			RunningTimeTB = 0;
			FCTB = 0;
	    	break;
	    default:
	    }
    }
    
    /**
     * Only trips A and B are persisted; LastTrip is ignored. Distance and fuel are narrowed to
     * float, losing precision on long trips.
     */
    public void SaveTrip(int Trip, SharedPreferences sPref){
		switch (Trip){
		case TripA:
			sPref.edit().putFloat("STA", (float)STA).commit();
			sPref.edit().putLong("TimeTA", TimeTA).commit();
			sPref.edit().putLong("RunningTimeTA", RunningTimeTA).commit();
			sPref.edit().putFloat("FCTA", (float)FCTA).commit();
	    	break;
	    case TripB:
	    	sPref.edit().putFloat("STB", (float)STB).commit();
			sPref.edit().putLong("TimeTB", TimeTB).commit();
			sPref.edit().putLong("RunningTimeTB", RunningTimeTB).commit();
			sPref.edit().putFloat("FCTB", (float)FCTB).commit();
	    	break;
	    default:
	    }
    }
    /**
     * Missing keys load as 0, so a never-saved trip starts empty.
     */
    public void LoadTrip(int Trip, SharedPreferences sPref){
		switch (Trip){
		case TripA:
			STA = sPref.getFloat("STA", 0);
			TimeTA = sPref.getLong("TimeTA", 0);
			RunningTimeTA = sPref.getLong("RunningTimeTA", 0);
			FCTA = sPref.getFloat("FCTA", 0);
	    	break;
	    case TripB:
	    	STB = sPref.getFloat("STB", 0);
			TimeTB = sPref.getLong("TimeTB", 0);
			RunningTimeTB = sPref.getLong("RunningTimeTB", 0);
			FCTB = sPref.getFloat("FCTB", 0);
	    	break;
	    default:
	    }
    }

	// The live values in the order of R.array.SensorList (the sensor pages, the widget and the
	// active-test cells index them).
	public String[] GetAnswers() {
		EmlData emlData = this;
					String[] Answers = new String[]
							{
							String.format("%.1f", emlData.US),
						    String.format("%.2f", (float)(emlData.UT * 0.001)),
						    String.valueOf(emlData.RPM),
						    String.valueOf(emlData.Speed),
						    String.valueOf(emlData.Temp),
						    String.format("%.2f", emlData.DMRV),
						    String.format("%.2f", emlData.InjTime),
						    String.valueOf(emlData.IgnL),
						    String.valueOf(emlData.SFT),
						    String.valueOf(emlData.LFT),
						    String.valueOf(emlData.KHH),
						    String.format("%.2f", emlData.UDPDZ),
						    String.valueOf(emlData.DPDZ_per),
						    String.format("%.2f", emlData.UMAF),
						    String.format("%.2f",emlData.getFCLH()),
						    String.format("%.2f",emlData.getFCKML()),
						    FormatFCL100KM(emlData.getFCL100KMH()),
						    String.format("%.2f",emlData.SLT),
						    FormatTime(emlData.TimeLT),
						    FormatTime(emlData.RunningTimeLT),
						    String.format("%.2f", emlData.FCLT),
						    String.format("%.2f", emlData.getAS(1)),
						    String.format("%.2f", emlData.getARS(1)),
						    FormatFCL100KM(emlData.getFCL100KMHT(1)),
						    String.format("%.1f", emlData.STA ),
						    FormatTime(emlData.TimeTA),
						    FormatTime(emlData.RunningTimeTA),
						    String.format("%.2f", emlData.FCTA),
						    String.format("%.2f", emlData.getAS(2)),
						    String.format("%.2f", emlData.getARS(2)),
						    FormatFCL100KM(emlData.getFCL100KMHT(2)),
						    String.format("%.1f", emlData.STB ), 
						    FormatTime(emlData.TimeTB),
						    FormatTime(emlData.RunningTimeTB),
						    String.format("%.2f", emlData.FCTB),
						    String.format("%.2f", emlData.getAS(3)),
						    String.format("%.2f", emlData.getARS(3)),
						    FormatFCL100KM(emlData.getFCL100KMHT(3)),
						};
		return Answers;
	}

    public String FormatTime(long TimeL) {
    	long time = TimeL;
    	long Days = time/(60*60*1000*24);
    	time = time % (60*60*1000*24);
    	int Hours = (int)(time/(60*60*1000));
    	time = time % (60*60*1000);
    	int Minutes = (int)(time/(60*1000));
    	String answer = String.format("%02d",Days) + ":" + String.format("%02d",Hours) + ":" +  String.format("%02d",Minutes);
    	return answer;
    }
    public String FormatFCL100KM(double FCL100KM) {
    	// 999 is treated as "no value" and shown as a dash.
    	if (FCL100KM == 999){
    		return "-";
    	}
    	return String.format("%.2f", FCL100KM);
    }
	
}
